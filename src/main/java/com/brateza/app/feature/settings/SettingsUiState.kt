/*
 * Holds everything the settings screen shows as a single immutable value. It covers activation
 * status and the saved activation-code list, cover-window brightness and offsets, language,
 * remote-config details, cover detection, the per-feature switches with their VIP access and
 * styles, and the version and consent info. Being a data class, it gets field-by-field equality
 * and copy(), so a new state can be built by changing only some fields. Its defaults describe the
 * screen before any data arrives: most switches are on, lists are empty, and nullable messages and
 * timestamps are null.
 */
package com.brateza.app.feature.settings

import android.net.Uri
import com.brateza.app.core.activation.ActivationBoundCode
import com.brateza.app.core.data.CallUiStyle
import com.brateza.app.core.data.CallVipUiAccess
import com.brateza.app.core.data.MediaUiStyle
import com.brateza.app.core.data.MediaVipUiAccess
import com.brateza.app.core.data.NotificationUiStyle
import com.brateza.app.core.data.NotificationVipUiAccess
import com.brateza.app.core.data.StandbyUiStyle
import com.brateza.app.core.data.StandbyVipUiAccess
import com.brateza.app.core.locale.AppLanguageMode
import com.brateza.app.core.overlay.CoverWindowRemoteConfig
import com.brateza.app.core.update.AppUpdateState

/**
 * Each feature has two flags, such as mediaEnabled and mediaSwitchEnabled, kept apart so the
 * on/off value and whether the switch can be used are set separately. Each single-message group
 * uses a Boolean IsError flag to mark its message as an error, while activation has separate error
 * and success messages. The versionText default is read from a new AppUpdateState each time the
 * constructor runs without it.
 */
data class SettingsUiState(
    val isActivated: Boolean = false,
    val activationMode: String = "",
    val activationCodeMasked: String = "--",
    val activationToken: String = "",
    val activationEmail: String = "",
    val activationVipLevelName: String = "",
    val activationVerifiedAt: Long? = null,
    val hasUnreadFeedbackReply: Boolean = false,
    val activationCodeLibraryLoading: Boolean = false,
    val activationCodeLibrarySaving: Boolean = false,
    val activationCodeLibraryItems: List<ActivationBoundCode> = emptyList(),
    val activationCodeLibraryMessage: String? = null,
    val activationCodeLibraryMessageIsError: Boolean = false,
    val activationCodeLibrarySavedUri: Uri? = null,
    val coverWindowBrightness: Float = 0.5f,
    val coverWindowOffsetXDp: Int = 0,
    val coverWindowOffsetYDp: Int = 0,
    val activationSubmitting: Boolean = false,
    val activationErrorMessage: String? = null,
    val activationSuccessMessage: String? = null,
    val appLanguageMode: AppLanguageMode = AppLanguageMode.SYSTEM,
    val languageSwitchEnabled: Boolean = true,
    val brightnessAdjustEnabled: Boolean = true,
    val remoteConfigRefreshing: Boolean = false,
    val remoteConfigMessage: String? = null,
    val remoteConfigMessageIsError: Boolean = false,
    val remoteConfigAppCode: String = "",
    val remoteConfigBrandName: String = "",
    val remoteConfigModelName: String = "",
    val remoteConfigFeatureIds: List<String> = emptyList(),
    val remoteConfigParamLines: List<String> = emptyList(),
    val remoteConfigSyncedAt: Long? = null,
    val coverWindowRemoteConfig: CoverWindowRemoteConfig? = null,
    val isCoverClosed: Boolean = false,
    val coverDetectionLabel: String = "Waiting for cover state",
    val cameraAssistSuggested: Boolean = false,
    val overlayEnabled: Boolean = true,
    val standbyEnabled: Boolean = true,
    val standbySwitchEnabled: Boolean = true,
    val incomingCallEnabled: Boolean = true,
    val incomingCallSwitchEnabled: Boolean = true,
    val notificationEnabled: Boolean = true,
    val notificationSwitchEnabled: Boolean = true,
    val mediaEnabled: Boolean = true,
    val mediaSwitchEnabled: Boolean = true,
    val standbyUiAccess: StandbyVipUiAccess = StandbyVipUiAccess(),
    val callUiAccess: CallVipUiAccess = CallVipUiAccess(),
    val notificationUiAccess: NotificationVipUiAccess = NotificationVipUiAccess(),
    val mediaUiAccess: MediaVipUiAccess = MediaVipUiAccess(),
    val standbyStyle: StandbyUiStyle = StandbyUiStyle(),
    val callStyle: CallUiStyle = CallUiStyle(),
    val notificationStyle: NotificationUiStyle = NotificationUiStyle(),
    val mediaStyle: MediaUiStyle = MediaUiStyle(),
    val versionText: String = AppUpdateState().currentVersion,
    val consentVersionText: String = "--",
    val consentAcceptedAt: Long? = null
)
