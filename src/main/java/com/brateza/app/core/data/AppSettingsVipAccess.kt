/*
 * Combines locally stored AppSettings with the remote VIP permission config to produce effective
 * feature values. Window access flags are false unless the remote config is marked configured, and
 * each window feature is on only when both the user toggle and remote access allow it. Cover
 * brightness falls back to a fixed default when a configured remote config disables adjustment.
 */
package com.brateza.app.core.data

import com.brateza.app.core.locale.AppLanguageMode

/**
 * Brightness returned when a configured remote config disables window brightness adjustment.
 */
const val DEFAULT_LOCKED_COVER_WINDOW_BRIGHTNESS = 0.5f

/**
 * The local activation value wins; the remote name is used only when it is blank or
 * whitespace-only.
 */
val AppSettings.resolvedVipLevelName: String
    get() = activationVipLevelName.ifBlank { remoteFeatureSettings.vipLevelName }

val AppSettings.resolvedVipLevelCode: String
    get() = activationVipLevelCode.ifBlank { remoteFeatureSettings.vipLevelCode }

/**
 * Unconfigured remote config denies access regardless of the individual window flags.
 */
private inline fun SmartWindowVipPermissionConfig.resolveWindowAccess(
    enabled: (SmartWindowVipPermissionConfig) -> Boolean,
): Boolean =
    if (!configured) false else enabled(this)

val AppSettings.effectiveStandbyWindowEnabled: Boolean
    get() = remoteFeatureSettings.vipPermissionConfig.resolveWindowAccess { it.isStandbyWindowEnabled }

val AppSettings.incomingCallWindowAccessEnabled: Boolean
    get() = remoteFeatureSettings.vipPermissionConfig.resolveWindowAccess { it.isIncomingCallWindowEnabled }

val AppSettings.notificationWindowAccessEnabled: Boolean
    get() = remoteFeatureSettings.vipPermissionConfig.resolveWindowAccess { it.isNotificationWindowEnabled }

val AppSettings.mediaWindowAccessEnabled: Boolean
    get() = remoteFeatureSettings.vipPermissionConfig.resolveWindowAccess { it.isMediaWindowEnabled }

val AppSettings.effectiveIncomingCallEnabled: Boolean
    get() = incomingCallEnabled && incomingCallWindowAccessEnabled

val AppSettings.effectiveNotificationEnabled: Boolean
    get() = notificationEnabled && notificationWindowAccessEnabled

val AppSettings.effectiveMediaEnabled: Boolean
    get() = mediaEnabled && mediaWindowAccessEnabled

/**
 * Unlike the window flags, these read the remote flags without checking whether the config is
 * configured.
 */
val AppSettings.effectiveFollowSystemLanguageEnabled: Boolean
    get() = remoteFeatureSettings.vipPermissionConfig.isFollowSystemLanguageEnabled

val AppSettings.effectiveBrightnessAdjustEnabled: Boolean
    get() = remoteFeatureSettings.vipPermissionConfig.isWindowBrightnessAdjustEnabled

fun resolveEffectiveAppLanguageMode(
    storedMode: AppLanguageMode,
    remoteFeatureSettings: RemoteFeatureSettings,
): AppLanguageMode {
    return storedMode
}

val AppSettings.effectiveAppLanguageMode: AppLanguageMode
    get() = resolveEffectiveAppLanguageMode(
        storedMode = appLanguageMode,
        remoteFeatureSettings = remoteFeatureSettings,
    )

fun resolveEffectiveCoverWindowBrightness(
    coverWindowBrightness: Float,
    remoteFeatureSettings: RemoteFeatureSettings,
): Float {
    // Without configured remote config the user's brightness passes through; when configured with
    // adjustment off, a stored 0.8 becomes 0.5.
    if (!remoteFeatureSettings.vipPermissionConfig.configured) return coverWindowBrightness
    return when {
        !remoteFeatureSettings.vipPermissionConfig.isWindowBrightnessAdjustEnabled -> DEFAULT_LOCKED_COVER_WINDOW_BRIGHTNESS
        else -> coverWindowBrightness
    }
}

val AppSettings.effectiveCoverWindowBrightness: Float
    get() = resolveEffectiveCoverWindowBrightness(
        coverWindowBrightness = coverWindowBrightness,
        remoteFeatureSettings = remoteFeatureSettings,
    )
