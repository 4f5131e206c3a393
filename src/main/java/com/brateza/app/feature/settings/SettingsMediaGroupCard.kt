/*
 * Draws a panel with a header row that pairs a title with a switch, and shows the caller's content
 * below it only while the switch is on. The card keeps no state of its own: checked and enabled
 * come from the caller, and each toggle is passed back through onCheckedChange. When enabled is
 * false, the switch ignores taps and the whole header row sends them to onLockedClick instead.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brateza.app.core.ui.SmartWindowPanel
import com.brateza.app.core.ui.smartClickable

@Composable
internal fun MediaGroupCard(
    title: String,
    checked: Boolean,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onLockedClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    SmartWindowPanel(
        containerColor = MaterialTheme.colorScheme.surface,
    ) {
        // The 12dp gap only appears when checked is true; while content is hidden, the column
        // holds just the header row.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // When enabled is true, the row gets no click handler, so only the switch itself
            // toggles and tapping the title does nothing.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    // While the switch is disabled, tapping the header reports the locked state instead.
                    .then(if (!enabled) Modifier.smartClickable(onClick = onLockedClick) else Modifier)
                    .padding(vertical = 2.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                )
                // The unchecked thumb uses the surface color, the same as the panel container, so
                // an off switch is set apart mainly by its surfaceVariant track and outlineVariant
                // border.
                Switch(
                    checked = checked,
                    onCheckedChange = onCheckedChange,
                    enabled = enabled,
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = MaterialTheme.colorScheme.onPrimary,
                        checkedTrackColor = MaterialTheme.colorScheme.primary,
                        uncheckedThumbColor = MaterialTheme.colorScheme.surface,
                        uncheckedTrackColor = MaterialTheme.colorScheme.surfaceVariant,
                        uncheckedBorderColor = MaterialTheme.colorScheme.outlineVariant,
                    ),
                )
            }
            // Content leaves composition entirely when checked turns false, so state remembered
            // inside it is dropped and starts fresh when the switch is turned back on.
            if (checked) {
                content()
            }
        }
    }
}
