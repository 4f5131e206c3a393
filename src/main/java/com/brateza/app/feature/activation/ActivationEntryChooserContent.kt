/*
 * Renders the activation entry chooser: a title, a short explanation and two option cards, one for
 * first activation and one for quick login. The caller supplies the current selection and a
 * callback. Each card reports its own mode through that callback and appears selected only when
 * the supplied mode matches it, so a null selection leaves both cards unselected. The class holds
 * no state of its own, so the highlight moves only when the caller rebuilds it with a new mode.
 */
package com.brateza.app.feature.activation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Login
import androidx.compose.material.icons.outlined.Key
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brateza.app.R

internal class ActivationEntryChooserContent(
    private val selectedMode: ActivationEntryMode?,
    private val onModeSelected: (ActivationEntryMode) -> Unit,
) {
    @Composable
    fun Content() {
        Column(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.activation_choose_mode_title),
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = stringResource(R.string.activation_choose_mode_body),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // The first-activation card is accented with the primary color and the quick-login
            // card with tertiary, so the two choices stay visually distinct even when neither is
            // selected.
            ActivationModeOptionCard(
                title = stringResource(R.string.activation_choose_first_title),
                description = stringResource(R.string.activation_choose_first_subtitle),
                icon = Icons.Outlined.Key,
                selected = selectedMode == ActivationEntryMode.FIRST_ACTIVATION,
                accentColor = MaterialTheme.colorScheme.primary,
                onClick = { onModeSelected(ActivationEntryMode.FIRST_ACTIVATION) },
            )
            // This card calls the same callback as the one above and differs only in the mode it
            // passes.
            ActivationModeOptionCard(
                title = stringResource(R.string.activation_choose_quick_title),
                description = stringResource(R.string.activation_choose_quick_subtitle),
                icon = Icons.AutoMirrored.Outlined.Login,
                selected = selectedMode == ActivationEntryMode.QUICK_LOGIN,
                accentColor = MaterialTheme.colorScheme.tertiary,
                onClick = { onModeSelected(ActivationEntryMode.QUICK_LOGIN) },
            )
        }
    }
}
