/*
 * Renders the settings sub-pages (profile, window switches, UI menu, about, privacy) as thin
 * composables over SettingsViewModel. Each screen that takes the model reads its uiState through a
 * lifecycle-aware collector and hands slices of it, plus model method references, to the shared
 * SettingsPageLayout, SettingsSwitchPanel, SettingsMenuRow and SettingsInfoRow pieces. Purely
 * visual state, such as the selected tab, the unsubmitted drafts and the last locked feature
 * tapped, lives in rememberSaveable, so it survives recreation. Lasting changes happen only
 * through model calls. Locked features share one pattern: a per-feature access flag disables the
 * control and adds a locked badge, and a tap stores the feature title that SettingsVipLockedDialog
 * receives.
 */
package com.brateza.app.feature.settings

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.brateza.app.R
import com.brateza.app.core.ui.SmartWindowBadgeTone
import com.brateza.app.core.ui.SmartWindowPanel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 渲染个人档案页：用户信息、VIP 权益和功能参数三个标签页，以及激活码库弹窗。 */
@Composable
fun SettingsProfileScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    model: SettingsViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so the
    // screen stops reading model updates while it is in the background.
    val uiState by model.uiState.collectAsStateWithLifecycle()
    // The tab index picks the content below: 0 shows user info, 1 shows VIP rights, and any other
    // value shows feature params.
    var selectedTab by rememberSaveable { mutableStateOf(0) }
    var showBoundCodesDialog by rememberSaveable { mutableStateOf(false) }
    // Keying on activationEmail and isActivated makes the email draft start again from the model's
    // email whenever either one changes. For example, when activation flips isActivated from false
    // to true, any typed text is replaced by uiState.activationEmail.
    var email by rememberSaveable(uiState.activationEmail, uiState.isActivated) {
        mutableStateOf(uiState.activationEmail)
    }
    // The activation code has no key, so it is cleared only by onClearActivation or onResetDraft.
    // A scanned code overwrites the draft just as typing does.
    var activationCode by rememberSaveable { mutableStateOf("") }

    SettingsPageLayout(
        title = "",
        subtitle = "",
        onBack = onBack,
        modifier = modifier,
        contentSpacing = 12.dp,
    ) {
        // Switching tabs only changes local state and makes no model call.
        SettingsProfileTabs(
            selectedTabIndex = selectedTab,
            onTabSelected = { selectedTab = it },
        )

        when (selectedTab) {
            // The user-info tab owns the activation flow. Opening the bound-codes library shows
            // the dialog first and then starts the load, so the dialog is visible while loading.
            // Reset clears both drafts and the feedback but leaves the model's activation alone.
            // Submit reads the current drafts at click time.
            0 -> SettingsProfileUserInfoTab(
                uiState = uiState,
                email = email,
                onEmailChange = { email = it },
                activationCode = activationCode,
                onActivationCodeChange = { activationCode = it },
                onActivationCodeScanned = { activationCode = it },
                onClearFeedback = model::clearActivationFeedback,
                onClearActivation = {
                    model.clearActivation()
                    activationCode = ""
                },
                onViewBoundCodes = {
                    showBoundCodesDialog = true
                    model.loadBoundActivationCodes()
                },
                onResetDraft = {
                    email = ""
                    activationCode = ""
                    model.clearActivationFeedback()
                },
                onSubmitActivation = { model.submitActivation(activationCode, email) },
            )

            // The VIP rights tab only reads uiState and gets no callbacks.
            1 -> SettingsProfileVipRightsTab(uiState = uiState)
            else -> SettingsProfileFeatureParamsTab(
                uiState = uiState,
                onRefreshRemoteFeatureConfig = model::refreshRemoteFeatureConfig,
            )
        }
    }

    // Always composed; the visible flag controls visibility. Dismissing also clears the library
    // feedback, so reopening starts without the last message.
    SettingsActivationCodeLibraryDialog(
        visible = showBoundCodesDialog,
        uiState = uiState,
        onDismiss = {
            showBoundCodesDialog = false
            model.clearActivationCodeLibraryFeedback()
        },
        onRefresh = model::loadBoundActivationCodes,
        onSave = model::saveActivationCodeQrToGallery,
    )
}

/** 渲染窗口开关页的待机、来电、通知、媒体开关。 */
@Composable
fun SettingsWindowSwitchesScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    model: SettingsViewModel = hiltViewModel(),
) {
    val uiState by model.uiState.collectAsStateWithLifecycle()
    // The title of the locked switch that was tapped. It is saved so the VIP dialog stays open
    // across recreation, and null means no feature has been picked.
    var lockedFeatureTitle by rememberSaveable { mutableStateOf<String?>(null) }
    // Titles are resolved here because the onClick lambdas below are not composable and cannot
    // call stringResource. The same string then goes to both the panel and the dialog.
    val standbyTitle = stringResource(R.string.settings_switch_standby_title)
    val callTitle = stringResource(R.string.settings_switch_call_title)
    val notificationTitle = stringResource(R.string.settings_switch_notification_title)
    val mediaTitle = stringResource(R.string.settings_switch_media_title)

    SettingsPageLayout(
        title = stringResource(R.string.settings_switches_title),
        subtitle = stringResource(R.string.settings_switches_subtitle),
        onBack = onBack,
        modifier = modifier,
    ) {
        SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surface) {
            // Each switch takes its enabled state from its access flag and shows the locked badge
            // only when that flag is false. Toggling goes through onCheckedChange. The standby
            // switch calls setOverlayEnabled, and onClick only records the title.
            SettingsSwitchPanel(
                title = standbyTitle,
                on = uiState.standbyEnabled,
                showDivider = true,
                enabled = uiState.standbyUiAccess.uiEnabled,
                badgeText = if (uiState.standbyUiAccess.uiEnabled) null else stringResource(R.string.common_locked),
                badgeTone = SmartWindowBadgeTone.Neutral,
                onClick = { lockedFeatureTitle = standbyTitle },
                onCheckedChange = model::setOverlayEnabled,
            )
            SettingsSwitchPanel(
                title = callTitle,
                on = uiState.incomingCallEnabled,
                showDivider = true,
                enabled = uiState.callUiAccess.uiEnabled,
                badgeText = if (uiState.callUiAccess.uiEnabled) null else stringResource(R.string.common_locked),
                badgeTone = SmartWindowBadgeTone.Neutral,
                onClick = { lockedFeatureTitle = callTitle },
                onCheckedChange = model::setIncomingCallEnabled,
            )
            SettingsSwitchPanel(
                title = notificationTitle,
                on = uiState.notificationEnabled,
                showDivider = true,
                enabled = uiState.notificationUiAccess.uiEnabled,
                badgeText = if (uiState.notificationUiAccess.uiEnabled) null else stringResource(R.string.common_locked),
                badgeTone = SmartWindowBadgeTone.Neutral,
                onClick = { lockedFeatureTitle = notificationTitle },
                onCheckedChange = model::setNotificationEnabled,
            )
            // The media switch is the last row, so it is the only one drawn without a divider.
            SettingsSwitchPanel(
                title = mediaTitle,
                on = uiState.mediaEnabled,
                showDivider = false,
                enabled = uiState.mediaUiAccess.uiEnabled,
                badgeText = if (uiState.mediaUiAccess.uiEnabled) null else stringResource(R.string.common_locked),
                badgeTone = SmartWindowBadgeTone.Neutral,
                onClick = { lockedFeatureTitle = mediaTitle },
                onCheckedChange = model::setMediaEnabled,
            )
        }
    }
    // The dialog is given the user's current VIP level name along with the stored feature title.
    // Dismissing it resets the title to null.
    SettingsVipLockedDialog(
        featureName = lockedFeatureTitle,
        vipLevelName = uiState.activationVipLevelName,
        onDismiss = { lockedFeatureTitle = null },
    )
}

/**
 * The navigation callbacks come from the caller. The model only supplies the access flags, so this
 * screen itself never moves to another route.
 */
@Composable
/** 渲染 UI 总菜单，提供待机、通话、通知和媒体 UI 样式的入口；未解锁的入口点击后弹出 VIP 提示。 */
fun SettingsUiMenuScreen(
    onBack: () -> Unit,
    onStandbyClick: () -> Unit,
    onCallClick: () -> Unit,
    onNotificationClick: () -> Unit,
    onMediaClick: () -> Unit,
    modifier: Modifier = Modifier,
    model: SettingsViewModel = hiltViewModel(),
) {
    val uiState by model.uiState.collectAsStateWithLifecycle()
    var lockedFeatureTitle by rememberSaveable { mutableStateOf<String?>(null) }
    val standbyTitle = stringResource(R.string.standby_ui_title)
    val callTitle = stringResource(R.string.call_ui_title)
    val notificationTitle = stringResource(R.string.notification_ui_title)
    val mediaTitle = stringResource(R.string.media_ui_title)

    SettingsPageLayout(
        title = stringResource(R.string.settings_ui_menu_title),
        subtitle = stringResource(R.string.settings_ui_menu_subtitle),
        onBack = onBack,
        modifier = modifier,
    ) {
        // Rows use the same four access flags as the window-switches screen, so a feature locked
        // there is locked here too. onLockedClick records the title for the dialog, while onClick
        // is the caller's navigation.
        SettingsMenuRow(
            title = standbyTitle,
            subtitle = stringResource(R.string.settings_ui_menu_standby_subtitle),
            enabled = uiState.standbyUiAccess.uiEnabled,
            badgeText = if (uiState.standbyUiAccess.uiEnabled) null else stringResource(R.string.common_locked),
            badgeTone = SmartWindowBadgeTone.Neutral,
            onLockedClick = { lockedFeatureTitle = standbyTitle },
            onClick = onStandbyClick,
        )
        SettingsMenuRow(
            title = callTitle,
            subtitle = stringResource(R.string.settings_ui_menu_call_subtitle),
            enabled = uiState.callUiAccess.uiEnabled,
            badgeText = if (uiState.callUiAccess.uiEnabled) null else stringResource(R.string.common_locked),
            badgeTone = SmartWindowBadgeTone.Neutral,
            onLockedClick = { lockedFeatureTitle = callTitle },
            onClick = onCallClick,
        )
        SettingsMenuRow(
            title = notificationTitle,
            subtitle = stringResource(R.string.settings_ui_menu_notification_subtitle),
            enabled = uiState.notificationUiAccess.uiEnabled,
            badgeText = if (uiState.notificationUiAccess.uiEnabled) null else stringResource(R.string.common_locked),
            badgeTone = SmartWindowBadgeTone.Neutral,
            onLockedClick = { lockedFeatureTitle = notificationTitle },
            onClick = onNotificationClick,
        )
        SettingsMenuRow(
            title = mediaTitle,
            subtitle = stringResource(R.string.settings_ui_menu_media_subtitle),
            enabled = uiState.mediaUiAccess.uiEnabled,
            badgeText = if (uiState.mediaUiAccess.uiEnabled) null else stringResource(R.string.common_locked),
            badgeTone = SmartWindowBadgeTone.Neutral,
            onLockedClick = { lockedFeatureTitle = mediaTitle },
            onClick = onMediaClick,
        )
    }
    SettingsVipLockedDialog(
        featureName = lockedFeatureTitle,
        vipLevelName = uiState.activationVipLevelName,
        onDismiss = { lockedFeatureTitle = null },
    )
}

/** 渲染关于页的版本信息和隐私说明入口。 */
@Composable
fun SettingsAboutScreen(
    onBack: () -> Unit,
    onPrivacyClick: () -> Unit,
    modifier: Modifier = Modifier,
    model: SettingsViewModel = hiltViewModel(),
) {
    val uiState by model.uiState.collectAsStateWithLifecycle()
    SettingsPageLayout(
        title = stringResource(R.string.settings_about_title),
        subtitle = stringResource(R.string.settings_about_page_subtitle),
        onBack = onBack,
        modifier = modifier,
    ) {
        SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surface) {
            // Version and consent-version texts are shown exactly as uiState provides them.
            SettingsInfoRow(label = stringResource(R.string.settings_about_version), value = uiState.versionText)
            SettingsInfoRow(label = stringResource(R.string.settings_about_consent), value = uiState.consentVersionText)
            // The consent acceptance time is formatted by formatTimestamp, so a missing value
            // shows as "--".
            SettingsInfoRow(
                label = stringResource(R.string.settings_about_accepted_at),
                value = formatTimestamp(uiState.consentAcceptedAt),
            )
        }
        // The description panel uses surfaceVariant at 0.68 alpha, which sets it apart from the
        // info panel above.
        SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.68f)) {
            Text(stringResource(R.string.settings_about_description))
        }
        // The privacy entry has no badge and is never locked. Its click is passed straight to the
        // caller.
        SettingsMenuRow(
            title = stringResource(R.string.settings_about_privacy),
            subtitle = stringResource(R.string.settings_about_privacy_subtitle),
            badgeText = null,
            onClick = onPrivacyClick,
        )
    }
}

/** 渲染隐私说明长文页面。 */
@Composable
fun SettingsPrivacyPolicyScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // This page takes no view model. Every label and body comes from string resources, so it needs
    // no state.
    SettingsPageLayout(
        title = stringResource(R.string.settings_about_privacy),
        subtitle = stringResource(R.string.settings_privacy_screen_subtitle),
        onBack = onBack,
        modifier = modifier,
    ) {
        SettingsInfoRow(label = stringResource(R.string.settings_privacy_data), value = stringResource(R.string.settings_privacy_data_value))
        SettingsInfoRow(label = stringResource(R.string.settings_privacy_local_storage_title), value = stringResource(R.string.settings_privacy_local_storage_body))
        SettingsInfoRow(label = stringResource(R.string.settings_privacy_usage), value = stringResource(R.string.settings_privacy_usage_value))
        SettingsInfoRow(label = stringResource(R.string.settings_privacy_permission_usage_title), value = stringResource(R.string.settings_privacy_permission_usage_body))
    }
}

/**
 * Reads the value as epoch milliseconds, because Date(Long) takes milliseconds. It formats in the
 * default time zone and locale down to the minute, so seconds are dropped. For example, 0 in a UTC
 * zone becomes "1970-01-01 00:00". A new formatter is made on each call, and null returns "--".
 */
private fun formatTimestamp(timestamp: Long?): String {
    if (timestamp == null) return "--"
    return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(timestamp))
}
