/*
 * Holds, in one immutable value, everything the cover window needs, and builds that value from the
 * stored AppSettings together with live state passed in by the caller. The settings side
 * contributes activation, offsets, the remote window config, the enable flags, styles and
 * brightness as the effective getters resolve them, and the last call and notification fields. The
 * caller supplies the cover, battery, notification-timeline and media values at build time.
 * Nothing is kept between builds; each call yields a fresh payload.
 */
package com.brateza.app.core.overlay

import com.brateza.app.core.data.AppSettings
import com.brateza.app.core.data.CallUiStyle
import com.brateza.app.core.data.MediaUiStyle
import com.brateza.app.core.data.NotificationUiStyle
import com.brateza.app.core.data.StandbyUiStyle
import com.brateza.app.core.data.effectiveCallStyle
import com.brateza.app.core.data.effectiveCoverWindowBrightness
import com.brateza.app.core.data.effectiveIncomingCallEnabled
import com.brateza.app.core.data.effectiveMediaEnabled
import com.brateza.app.core.data.effectiveMediaStyle
import com.brateza.app.core.data.effectiveNotificationEnabled
import com.brateza.app.core.data.effectiveNotificationStyle
import com.brateza.app.core.data.effectiveStandbyStyle
import com.brateza.app.core.data.effectiveStandbyWindowEnabled
import com.brateza.app.core.media.MediaSnapshot
import com.brateza.app.core.notification.NotificationTimelineEntry

/**
 * As a data class, equals compares every field, including the notification list element by
 * element, so two payloads built from the same inputs are equal and copy can change single fields.
 * With no arguments the battery reads 100, brightness 0.50, the standby window is on, the call,
 * notification and media windows are off, the four styles are their default-constructed values,
 * strings are empty and the timestamp is 0.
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
    /**
     * Holds only the shared default instance.
     */
    companion object {
        /**
         * A single all-defaults payload; it equals any CoverHostPayload() built with no arguments.
         * Its notificationTimestamp of 0 matches what toCoverHostPayload produces when
         * lastNotificationTime is null.
         */
        val EMPTY = CoverHostPayload()
    }
}

/**
 * The window's payload from the stored settings (windows, styles and brightness as the VIP rules
 * resolve them; the last call and notification) and the live cover, battery, notification
 * timeline and media state.
 */
fun AppSettings.toCoverHostPayload(
    isCoverClosed: Boolean,
    batteryLevel: Int,
    isCharging: Boolean,
    notifications: List<NotificationTimelineEntry>,
    mediaState: MediaSnapshot,
): CoverHostPayload = CoverHostPayload(
    isActivated = isActivated,
    isCoverClosed = isCoverClosed,
    coverWindowRemoteConfig = remoteFeatureSettings.floatingWindowConfig,
    coverWindowBrightness = effectiveCoverWindowBrightness,
    coverWindowOffsetXDp = coverWindowOffsetXDp,
    coverWindowOffsetYDp = coverWindowOffsetYDp,
    batteryLevel = batteryLevel,
    isCharging = isCharging,
    standbyWindowEnabled = effectiveStandbyWindowEnabled,
    incomingCallEnabled = effectiveIncomingCallEnabled,
    notificationEnabled = effectiveNotificationEnabled,
    mediaEnabled = effectiveMediaEnabled,
    standbyStyle = effectiveStandbyStyle,
    callStyle = effectiveCallStyle,
    notificationStyle = effectiveNotificationStyle,
    mediaStyle = effectiveMediaStyle,
    callState = lastCallState,
    callNumber = lastCallNumber,
    callContactName = lastCallContactName,
    callContactAvatarUri = lastCallContactAvatarUri,
    notificationApp = lastNotificationApp,
    notificationTitle = lastNotificationTitle,
    notificationText = lastNotificationText,
    notificationTimestamp = lastNotificationTime ?: 0L,
    recentNotifications = notifications,
    mediaApp = mediaState.appName,
    mediaPackageName = mediaState.packageName,
    mediaTitle = mediaState.title,
    mediaArtist = mediaState.artist,
    mediaArtworkCacheKey = mediaState.artworkCacheKey,
    mediaIsPlaying = mediaState.isPlaying,
)
