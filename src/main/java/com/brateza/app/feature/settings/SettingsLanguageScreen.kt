/*
 * Renders a settings page that lists language options inside a panel, plus a VIP-locked dialog.
 * The screen collects the view model's UI state with lifecycle awareness. It hands that state, the
 * view model and a saveable locked-feature name to LanguageOptions. The dialog shares that name
 * holder, reads it, and clears it on dismiss. LanguageOptionRow draws one option whose tap calls
 * onSelected when the row is selected and otherwise the optional onClick.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brateza.app.R
import com.brateza.app.core.ui.SmartWindowBadgeTone
import com.brateza.app.core.ui.SmartWindowPanel
import com.brateza.app.core.ui.StatusBadge
import com.brateza.app.core.ui.smartClickable

@Composable
fun SettingsLanguageScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    model: SettingsViewModel = hiltViewModel(),
) {
    // The State object itself is passed down, not its value, so LanguageOptions reads the latest
    // value when it recomposes.
    val state = model.uiState.collectAsStateWithLifecycle()
    // Blank means no locked option was tapped; otherwise it holds the name passed to the dialog. It
    // is saveable so this survives recreation, and onDismiss resets it.
    val lockedFeatureName = rememberSaveable { mutableStateOf("") }
    // Resolved here because stringResource must run in composition; LanguageOptions gets a plain
    // String.
    val languageFeatureTitle = stringResource(R.string.settings_language_title)

    SettingsPageLayout(
        title = "",
        subtitle = "",
        modifier = modifier,
        onBack = onBack,
    ) {
        SmartWindowPanel(
            containerColor = MaterialTheme.colorScheme.surface,
        ) {
            LanguageOptions(
                viewModel = model,
                uiStateDelegate = state,
                lockedFeatureNameDelegate = lockedFeatureName,
                languageFeatureTitle = languageFeatureTitle,
            )
        }
    }

    // Composed outside the page layout on every recomposition, with the current locked name and
    // the VIP level name taken from the UI state.
    SettingsVipLockedDialog(
        featureName = lockedFeatureName.value,
        vipLevelName = state.value.activationVipLevelName,
        onDismiss = { lockedFeatureName.value = "" },
    )
}

@Composable
internal fun LanguageOptionRow(
    title: String,
    isCurrent: Boolean,
    isSelected: Boolean,
    onClick: (() -> Unit)? = null,
    onSelected: () -> Unit,
) {
    // For example, isSelected=false with onClick=null gives a disabled row, while isSelected=true
    // enables it even without onClick.
    val isInteractive = isSelected || onClick != null
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .smartClickable(
                enabled = isInteractive,
                onClick = {
                    if (isSelected) {
                        // Selection takes priority, so onClick is never invoked for a selected
                        // row, even when one is provided.
                        onSelected()
                    } else {
                        onClick?.invoke()
                    }
                },
            )
            .padding(horizontal = 4.dp, vertical = 18.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
            color = if (isSelected || isCurrent) {
                MaterialTheme.colorScheme.onSurface
            } else {
                MaterialTheme.colorScheme.onSurfaceVariant
            },
        )
        // The badge depends only on isCurrent, so a selected row that is not current shows none.
        if (isCurrent) {
            StatusBadge(
                text = stringResource(R.string.language_current_badge),
                tone = SmartWindowBadgeTone.Positive,
            )
        }
    }
}
