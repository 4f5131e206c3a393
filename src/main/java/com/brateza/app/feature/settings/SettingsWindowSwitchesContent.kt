/*
 * Renders four settings toggle rows, separated by dividers, for standby, incoming call,
 * notification and media, reading each row's checked and availability flags from the settings UI
 * state. For every row, a "switch enabled" flag chooses between two looks. When available, the row
 * shows an enabled or disabled status and a tone. When locked, it shows a neutral tone, a locked
 * status and a hint string. Toggle changes go straight to a matching view model setter. A tap on a
 * locked row writes that row's title into the caller-owned lockedFeatureName state. Reading
 * uiState.value inside this composable makes it recompose whenever the state object changes.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.brateza.app.R
import com.brateza.app.core.ui.SmartWindowBadgeTone

/**
 * As a ColumnScope extension, the rows stack inside the caller's Column. Each title parameter is
 * used twice: as the visible row title and as the value stored in lockedFeatureName, so the caller
 * gets back the exact string it supplied.
 */
@Composable
internal fun ColumnScope.SettingsWindowSwitchesContent(
    uiState: State<SettingsUiState>,
    viewModel: SettingsViewModel,
    standbySwitchTitle: String,
    callSwitchTitle: String,
    notificationSwitchTitle: String,
    mediaSwitchTitle: String,
    lockedFeatureName: MutableState<String?>,
) {
    // The standby row sends its checked changes to setOverlayEnabled. The other three rows call
    // setters named after their own flags.
    SettingsToggleRow(
        title = standbySwitchTitle,
        subtitle = stringResource(R.string.settings_switch_standby_subtitle),
        checked = uiState.value.standbyEnabled,
        badgeTone = if (uiState.value.standbySwitchEnabled) {
            // The tone depends on both flags. With standbySwitchEnabled true and standbyEnabled
            // true, the tone is Positive and the status is common_enabled. With standbyEnabled
            // false, the tone is Neutral and the status is common_disabled. With
            // standbySwitchEnabled false, the result is Neutral and common_locked whatever
            // standbyEnabled holds.
            if (uiState.value.standbyEnabled) SmartWindowBadgeTone.Positive else SmartWindowBadgeTone.Neutral
        } else {
            SmartWindowBadgeTone.Neutral
        },
        statusText = if (uiState.value.standbySwitchEnabled) {
            stringResource(if (uiState.value.standbyEnabled) R.string.common_enabled else R.string.common_disabled)
        } else {
            stringResource(R.string.common_locked)
        },
        enabled = uiState.value.standbySwitchEnabled,
        lockedMessage = if (uiState.value.standbySwitchEnabled) null else stringResource(R.string.settings_switch_standby_locked_hint),
        onLockedClick = { lockedFeatureName.value = standbySwitchTitle },
        onCheckedChange = viewModel::setOverlayEnabled,
    )
    // Dividers sit only between rows, so three appear for four rows and none follows the last.
    SettingsDivider()
    SettingsToggleRow(
        title = callSwitchTitle,
        subtitle = stringResource(R.string.settings_switch_call_subtitle),
        checked = uiState.value.incomingCallEnabled,
        badgeTone = if (uiState.value.incomingCallSwitchEnabled) {
            // Unlike standby, an active incoming call row uses the Warning tone rather than
            // Positive.
            if (uiState.value.incomingCallEnabled) SmartWindowBadgeTone.Warning else SmartWindowBadgeTone.Neutral
        } else {
            SmartWindowBadgeTone.Neutral
        },
        statusText = if (uiState.value.incomingCallSwitchEnabled) {
            stringResource(if (uiState.value.incomingCallEnabled) R.string.common_enabled else R.string.common_disabled)
        } else {
            stringResource(R.string.common_locked)
        },
        enabled = uiState.value.incomingCallSwitchEnabled,
        lockedMessage = if (uiState.value.incomingCallSwitchEnabled) null else stringResource(R.string.settings_switch_call_locked_hint),
        onLockedClick = { lockedFeatureName.value = callSwitchTitle },
        onCheckedChange = viewModel::setIncomingCallEnabled,
    )
    SettingsDivider()
    SettingsToggleRow(
        title = notificationSwitchTitle,
        subtitle = stringResource(R.string.settings_switch_notification_subtitle),
        checked = uiState.value.notificationEnabled,
        badgeTone = if (uiState.value.notificationSwitchEnabled) {
            // An active notification row uses the Info tone. The locked branch stays Neutral, as
            // in the other rows.
            if (uiState.value.notificationEnabled) SmartWindowBadgeTone.Info else SmartWindowBadgeTone.Neutral
        } else {
            SmartWindowBadgeTone.Neutral
        },
        statusText = if (uiState.value.notificationSwitchEnabled) {
            stringResource(if (uiState.value.notificationEnabled) R.string.common_enabled else R.string.common_disabled)
        } else {
            stringResource(R.string.common_locked)
        },
        enabled = uiState.value.notificationSwitchEnabled,
        lockedMessage = if (uiState.value.notificationSwitchEnabled) null else stringResource(R.string.settings_switch_notification_locked_hint),
        onLockedClick = { lockedFeatureName.value = notificationSwitchTitle },
        onCheckedChange = viewModel::setNotificationEnabled,
    )
    SettingsDivider()
    SettingsToggleRow(
        title = mediaSwitchTitle,
        subtitle = stringResource(R.string.settings_switch_media_subtitle),
        checked = uiState.value.mediaEnabled,
        badgeTone = if (uiState.value.mediaSwitchEnabled) {
            // The media row repeats the standby pattern, Positive when on. Its lockedMessage is
            // null unless mediaSwitchEnabled is false.
            if (uiState.value.mediaEnabled) SmartWindowBadgeTone.Positive else SmartWindowBadgeTone.Neutral
        } else {
            SmartWindowBadgeTone.Neutral
        },
        statusText = if (uiState.value.mediaSwitchEnabled) {
            stringResource(if (uiState.value.mediaEnabled) R.string.common_enabled else R.string.common_disabled)
        } else {
            stringResource(R.string.common_locked)
        },
        enabled = uiState.value.mediaSwitchEnabled,
        lockedMessage = if (uiState.value.mediaSwitchEnabled) null else stringResource(R.string.settings_switch_media_locked_hint),
        onLockedClick = { lockedFeatureName.value = mediaSwitchTitle },
        onCheckedChange = viewModel::setMediaEnabled,
    )
}
