/*
 * Lays out a full-width row with a weighted text column and a trailing switch, and the enabled
 * flag decides both who gets taps and how the switch looks. The checked value always comes from
 * the caller, so the switch moves only when the caller passes a new value. A disabled row sends
 * every tap, on the row or on the switch, to onLockedClick and never to onCheckedChange.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import com.brateza.app.core.ui.SmartWindowBadgeTone
import com.brateza.app.core.ui.StatusBadge
import com.brateza.app.core.ui.smartClickable

/**
 * Switch row with a title, subtitle, a status badge (statusText in badgeTone) and, when given, the
 * locked message. While not enabled the switch is dimmed and a tap on the row or the switch calls
 * onLockedClick instead of changing the value.
 */
@Composable
fun SettingsToggleRow(
    title: String,
    subtitle: String,
    checked: Boolean,
    badgeTone: SmartWindowBadgeTone,
    statusText: String,
    enabled: Boolean,
    lockedMessage: String?,
    onLockedClick: () -> Unit,
    onCheckedChange: (Boolean) -> Unit,
) {
    // The row is clickable only while disabled, so on an enabled row a tap outside the switch does
    // nothing.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (enabled) Modifier else Modifier.smartClickable(onClick = onLockedClick))
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the column all the width the switch leaves, so long text wraps instead
        // of pushing the switch off the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
            )
            Text(
                text = subtitle,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // The badge is always shown; only the locked message below it is optional.
            StatusBadge(text = statusText, tone = badgeTone)
            // The message depends only on lockedMessage being non-null, not on enabled, so the
            // caller decides when it shows.
            lockedMessage?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // The disabled switch still takes taps and is only dimmed to 0.56 alpha, so its callback
        // has to send them to onLockedClick itself.
        Switch(
            checked = checked,
            onCheckedChange = { newChecked ->
                if (enabled) onCheckedChange(newChecked) else onLockedClick()
            },
            modifier = if (enabled) Modifier else Modifier.alpha(0.56f),
        )
    }
}
