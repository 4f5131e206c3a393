/*
 * Renders two titled settings sections inside the caller's column: one picks the notification
 * layout style and one picks the notification font scale. Each selector takes its current value
 * and access flags from uiState and sends picks to the view model. A pick on a locked control
 * writes the matching title into lockedFeatureName for the caller. Reading uiState.value during
 * composition makes this content recompose when the settings state changes.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.brateza.app.R
import com.brateza.app.core.data.NotificationLayoutStyle
import com.brateza.app.core.data.supportsLayout

/**
 * As a ColumnScope extension it can only be called inside a column, so both sections stack there;
 * titles arrive as already resolved strings.
 */
@Composable
internal fun ColumnScope.NotificationUiScreenContent(
    uiState: State<SettingsUiState>,
    viewModel: SettingsViewModel,
    lockedFeatureName: MutableState<String?>,
    notificationLayoutTitle: String,
    notificationFontScaleTitle: String,
) {
    // Groups the header with its selector, keeping a 12dp gap inside the section.
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(stringResource(R.string.notification_layout), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        // Access is checked twice: enabled gates the whole selector, while optionEnabled
        // filters single styles. The lambda reads state when invoked, so it sees current access.
        NotificationLayoutSelector(
            style = uiState.value.notificationStyle.layoutStyle,
            options = NotificationLayoutStyle.entries.toList(),
            enabled = uiState.value.notificationUiAccess.uiEnabled,
            optionEnabled = { style -> uiState.value.notificationUiAccess.supportsLayout(style) },
            // Tapping a locked option records which feature needs unlocking
            onDisabledSelect = { lockedFeatureName.value = notificationLayoutTitle },
            onSelect = viewModel::setNotificationLayoutStyle,
        )
    }
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(stringResource(R.string.notification_font_scale), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        // Unlike the layout selector, there is no per-option filter here: the single
        // fontScaleEnabled flag locks or unlocks every scale at once.
        NotificationFontScaleSelector(
            scale = uiState.value.notificationStyle.fontScale,
            enabled = uiState.value.notificationUiAccess.fontScaleEnabled,
            onDisabledSelect = { lockedFeatureName.value = notificationFontScaleTitle },
            onSelect = viewModel::setNotificationFontScale,
        )
    }
}
