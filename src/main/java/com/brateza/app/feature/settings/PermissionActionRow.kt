/*
 * Lays out one permission entry as a column of three parts: a header row with the title and a
 * status badge, the explanation text, and an action button. isGranted only chooses the badge's
 * text and tone. The button, its label and onClick are the same in both states, so a caller
 * wanting a different action per state must change actionLabel and onClick itself. The badge
 * labels default to the shared granted and not-granted strings, and each row can replace them.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brateza.app.R
import com.brateza.app.core.ui.SmartOutlinedButton
import com.brateza.app.core.ui.SmartWindowBadgeTone
import com.brateza.app.core.ui.StatusBadge

/**
 * Permission row: title with its state badge (configuredLabel when granted, pendingStateLabel
 * otherwise), the explanation, and an action button that stays available in both states.
 */
@Composable
fun PermissionActionRow(
    title: String,
    subtitle: String,
    isGranted: Boolean,
    actionLabel: String,
    configuredLabel: String = stringResource(R.string.common_granted),
    pendingStateLabel: String = stringResource(R.string.common_not_granted),
    onClick: () -> Unit,
) {
    // Uses 10 dp of vertical padding and 6 dp between the three parts, so consecutive rows
    // separated by dividers keep even spacing.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the title the width left after the badge, so a long title wraps
            // instead of pushing the badge off the row.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold,
            )
            // Granted gives the Positive tone with configuredLabel; not granted gives the Warning
            // tone with pendingStateLabel.
            StatusBadge(
                text = if (isGranted) configuredLabel else pendingStateLabel,
                tone = if (isGranted) SmartWindowBadgeTone.Positive else SmartWindowBadgeTone.Warning,
            )
        }
        Text(
            text = subtitle,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The button is not full width; it sizes to its label, with its own 14 by 8 dp content
        // padding.
        SmartOutlinedButton(
            onClick = onClick,
            contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp),
        ) {
            Text(
                text = actionLabel,
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
