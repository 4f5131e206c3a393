package com.brateza.app.core.overlay

import com.brateza.app.core.data.CallUiStyle
import com.brateza.app.core.data.MediaUiStyle
import com.brateza.app.core.data.NotificationUiStyle
import com.brateza.app.core.data.StandbyUiStyle
import com.brateza.app.core.notification.NotificationTimelineEntry

/**
 * All properties are read-only, so updates go through copy(). copy() returns a new instance but
 * shares references such as recentNotifications with the original.
 */
data class CoverHostPayload(
    val isActivated: Boolean = false,
    val isCoverClosed: Boolean = false,
    val coverWindowRemoteConfig: CoverWindowRemoteConfig? = null,
    val coverWindowBrightness: Float = 0.50f,
    val coverWindowOffsetXDp: Int = 0,
    val coverWindowOffsetYDp: Int = 0,
    val batteryLevel: Int = 100,
    val isCharging: Boolean = false,
    val standbyWindowEnabled: Boolean = true,
    val incomingCallEnabled: Boolean = false,
    val notificationEnabled: Boolean = false,
    val mediaEnabled: Boolean = false,
    val standbyStyle: StandbyUiStyle = StandbyUiStyle(),
    val callStyle: CallUiStyle = CallUiStyle(),
    val notificationStyle: NotificationUiStyle = NotificationUiStyle(),
    val mediaStyle: MediaUiStyle = MediaUiStyle(),
    val callState: String = "",
    val callNumber: String = "",
    val callContactName: String = "",
    val callContactAvatarUri: String = "",
    val notificationApp: String = "",
    val notificationTitle: String = "",
    val notificationText: String = "",
    val notificationTimestamp: Long = 0L,
    val recentNotifications: List<NotificationTimelineEntry> = emptyList(),
    val mediaApp: String = "",
    val mediaPackageName: String = "",
    val mediaTitle: String = "",
    val mediaArtist: String = "",
    val mediaArtworkCacheKey: String = "",
    val mediaIsPlaying: Boolean = false,
) {
    companion object {
        /**
         * Every property keeps its default here. Because this is a data class, equality is
         * structural, so any payload built with no arguments equals EMPTY. That default state is
         * not activated, cover open, battery 100, standby window enabled and the other features
         * off.
         */
        val EMPTY = CoverHostPayload()
    }
}
