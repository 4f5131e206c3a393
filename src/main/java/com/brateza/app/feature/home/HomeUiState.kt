/*
 * Holds one immutable snapshot of what the home screen shows: activation details, cover state and
 * window brightness, feature toggles with their styles, the latest notification, call and media
 * seen, and a cover preview payload. Being a data class, it gives structural equality over every
 * field, and copy() derives a new snapshot with selected fields changed.
 */
package com.brateza.app.feature.home

import com.brateza.app.core.data.CallUiStyle
import com.brateza.app.core.data.MediaUiStyle
import com.brateza.app.core.data.NotificationUiStyle
import com.brateza.app.core.data.StandbyUiStyle
import com.brateza.app.core.overlay.CoverHostPayload

/**
 * Every field has a default, so HomeUiState() is the starting state: not activated, permissions
 * not all granted, overlay and all four features on, brightness 1f, empty texts, "--" for unknown
 * times, and CoverHostPayload.EMPTY as the preview.
 */
data class HomeUiState(
    val isActivated: Boolean = false,
    val activationCodeMasked: String = "",
    val activationVipLevelName: String = "",
    val activationVerifiedAt: String = "--",
    val isCoverClosed: Boolean = false,
    val coverDetectionLabel: String = "Waiting for cover state",
    val cameraAssistSuggested: Boolean = false,
    val coverWindowBrightness: Float = 1f,
    val overlayEnabled: Boolean = true,
    val standbyEnabled: Boolean = true,
    val standbySwitchEnabled: Boolean = true,
    val incomingCallEnabled: Boolean = true,
    val incomingCallSwitchEnabled: Boolean = true,
    val notificationEnabled: Boolean = true,
    val notificationSwitchEnabled: Boolean = true,
    val mediaEnabled: Boolean = true,
    val mediaSwitchEnabled: Boolean = true,
    val standbyStyle: StandbyUiStyle = StandbyUiStyle(),
    val callStyle: CallUiStyle = CallUiStyle(),
    val notificationStyle: NotificationUiStyle = NotificationUiStyle(),
    val mediaStyle: MediaUiStyle = MediaUiStyle(),
    val lastNotificationApp: String = "",
    val lastNotificationTitle: String = "",
    val lastNotificationText: String = "",
    val lastNotificationTime: String = "--",
    val lastCallState: String = "",
    val lastCallNumber: String = "",
    val lastCallContactName: String = "",
    val lastCallContactAvatarUri: String = "",
    val lastCallTime: String = "--",
    val lastMediaApp: String = "",
    val lastMediaTitle: String = "",
    val lastMediaArtist: String = "",
    val lastMediaIsPlaying: Boolean = false,
    val previewPayload: CoverHostPayload = CoverHostPayload.EMPTY,
    val permissionAllGranted: Boolean = false
)
