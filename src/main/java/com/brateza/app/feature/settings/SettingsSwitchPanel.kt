package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.Arrangement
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
 * One switch of a settings panel: title, optional badge and the switch, with a divider below
 * when showDivider is set. While not enabled the switch is dimmed and a tap on the row or the
 * switch calls onClick instead of changing the value.
 */
@Composable
fun SettingsSwitchPanel(
    title: String,
    on: Boolean,
    showDivider: Boolean,
    enabled: Boolean,
    badgeText: String?,
    badgeTone: SmartWindowBadgeTone,
    onClick: () -> Unit,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (enabled) Modifier else Modifier.smartClickable(onClick = onClick))
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleMedium,
        )
        badgeText?.let {
            StatusBadge(text = it, tone = badgeTone)
        }
        Switch(
            checked = on,
            onCheckedChange = { checked ->
                if (enabled) onCheckedChange(checked) else onClick()
            },
            modifier = if (enabled) Modifier else Modifier.alpha(0.56f),
        )
    }
    if (showDivider) {
        SettingsDivider()
    }
}
