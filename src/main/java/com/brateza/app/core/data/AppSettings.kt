/*
 * Holds one snapshot of app state in a single immutable value. It covers agreement and onboarding
 * progress, language mode, activation details, feature toggles, cover-window display tuning,
 * nested style objects and the most recent notification, call and media details. Because it is a
 * data class, a change is made with copy, which yields a new instance, and two instances with the
 * same values compare equal.
 */
package com.brateza.app.core.data

import com.brateza.app.core.locale.AppLanguageMode

/**
 * With no arguments, every flag starts false except the four feature toggles, which start true.
 * Brightness starts at 1f and both offsets at 0. Each timestamp starts null, so an unset time
 * stays distinct from any number, including 0.
 */
data class AppSettings(
    val isAgreementAccepted: Boolean = false,
    val isOnboardingCompleted: Boolean = false,
    val isPermissionGuideCompleted: Boolean = false,
    val appLanguageMode: AppLanguageMode = AppLanguageMode.SYSTEM,
    val isActivated: Boolean = false,
    val activationMode: String = "",
    val activationCodeMasked: String = "",
    val activationToken: String = "",
    val activationEmail: String = "",
    val activationVipLevelId: Long = 0,
    val activationVipLevelName: String = "",
    val activationVipLevelCode: String = "",
    val activationVerifiedAt: Long? = null,
    val lastFeedbackSyncAttemptAtMillis: Long? = null,
    val hasUnreadFeedbackReply: Boolean = false,
    val remoteFeatureSettings: RemoteFeatureSettings = RemoteFeatureSettings(),
    val coverWindowBrightness: Float = 1f,
    val coverWindowOffsetXDp: Int = 0,
    val coverWindowOffsetYDp: Int = 0,
    val overlayEnabled: Boolean = true,
    val incomingCallEnabled: Boolean = true,
    val notificationEnabled: Boolean = true,
    val mediaEnabled: Boolean = true,
    val standbyStyle: StandbyUiStyle = StandbyUiStyle(),
    val callStyle: CallUiStyle = CallUiStyle(),
    val notificationStyle: NotificationUiStyle = NotificationUiStyle(),
    val mediaStyle: MediaUiStyle = MediaUiStyle(),
    val lastNotificationApp: String = "",
    val lastNotificationTitle: String = "",
    val lastNotificationText: String = "",
    val lastNotificationTime: Long? = null,
    val lastCallState: String = "",
    val lastCallNumber: String = "",
    val lastCallContactName: String = "",
    val lastCallContactAvatarUri: String = "",
    val lastCallTime: Long? = null,
    val lastMediaApp: String = "",
    val lastMediaTitle: String = "",
    val lastMediaArtist: String = "",
    val lastMediaIsPlaying: Boolean = false,
    val lastMediaTime: Long? = null
)
