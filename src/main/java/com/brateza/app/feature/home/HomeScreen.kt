/*
 * Renders the home screen, collecting the view model's UI state with lifecycle awareness and
 * refreshing permission status whenever the screen resumes. A preview carousel, a permission
 * summary and the window switches all read the same state. Toggles go straight to view-model
 * setters, while taps on locked switches store a localized title that is passed to the VIP-locked
 * dialog.
 */
package com.brateza.app.feature.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brateza.app.R
import com.brateza.app.core.ui.SmartWindowScreen
import com.brateza.app.feature.settings.SettingsVipLockedDialog

@Composable
fun HomeScreen(
    onPermissionsClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: HomeViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // A null value means no locked feature is selected. rememberSaveable keeps the selection
    // across configuration changes.
    var lockedFeatureName by rememberSaveable { mutableStateOf<String?>(null) }

    // These titles are resolved here because stringResource is composable and cannot be called
    // inside the click lambdas below.
    val standbySwitchTitle = stringResource(R.string.settings_switch_standby_title)
    val callSwitchTitle = stringResource(R.string.settings_switch_call_title)
    val notificationSwitchTitle = stringResource(R.string.settings_switch_notification_title)
    val mediaSwitchTitle = stringResource(R.string.settings_switch_media_title)

    // The block runs on every ON_RESUME, so returning from system settings updates the permission
    // status. The pause cleanup is empty.
    LifecycleResumeEffect(Unit) {
        viewModel.refreshPermissionStatus()
        onPauseOrDispose { }
    }

    SmartWindowScreen(modifier, false) {
        HomePreviewCarousel(uiState = uiState)
        HomePermissionSummary(
            uiState = uiState,
            onPermissionsClick = onPermissionsClick,
        )
        HomeWindowSwitches(
            uiState = uiState,
            onStandbyLockedClick = { lockedFeatureName = standbySwitchTitle },
            onIncomingCallLockedClick = { lockedFeatureName = callSwitchTitle },
            onNotificationLockedClick = { lockedFeatureName = notificationSwitchTitle },
            onMediaLockedClick = { lockedFeatureName = mediaSwitchTitle },
            onOverlayEnabledChange = viewModel::setOverlayEnabled,
            onIncomingCallEnabledChange = viewModel::setIncomingCallEnabled,
            onNotificationEnabledChange = viewModel::setNotificationEnabled,
            onMediaEnabledChange = viewModel::setMediaEnabled,
        )
    }

    // The dialog is fed lockedFeatureName directly, and onDismiss resets it to null.
    SettingsVipLockedDialog(
        featureName = lockedFeatureName,
        vipLevelName = uiState.activationVipLevelName,
        onDismiss = { lockedFeatureName = null },
    )
}
