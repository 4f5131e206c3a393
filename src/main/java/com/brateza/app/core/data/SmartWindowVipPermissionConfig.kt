/*
 * Holds feature flags for the smart windows and answers whether each window or option is allowed.
 * Lookups run through isEnabled. If the config is not configured, the flags map is ignored and the
 * default is returned. A missing key also falls back to that default. The named properties each
 * call isEnabled with one key from the companion object and no explicit default. As a result, a
 * flag that is unset or absent reads as enabled.
 */
package com.brateza.app.core.data

data class SmartWindowVipPermissionConfig(
    val configured: Boolean = false,
    val flags: Map<String, Boolean> = emptyMap()
) {
    /**
     * For example, with configured = true and flags = {media_window_enabled=false}, media returns
     * false while standby returns true. With configured = false, the same map yields true for
     * both.
     */
    fun isEnabled(key: String, defaultValue: Boolean = true): Boolean {
        return if (configured) {
            flags[key] ?: defaultValue
        } else {
            defaultValue
        }
    }

    val isStandbyWindowEnabled: Boolean get() = isEnabled(KEY_STANDBY_WINDOW_ENABLED)

    val isNotificationWindowEnabled: Boolean get() = isEnabled(KEY_NOTIFICATION_WINDOW_ENABLED)

    val isIncomingCallWindowEnabled: Boolean get() = isEnabled(KEY_INCOMING_CALL_WINDOW_ENABLED)

    val isMediaWindowEnabled: Boolean get() = isEnabled(KEY_MEDIA_WINDOW_ENABLED)

    val isFollowSystemLanguageEnabled: Boolean get() = isEnabled(KEY_FOLLOW_SYSTEM_LANGUAGE_ENABLED)

    val isWindowBrightnessAdjustEnabled: Boolean get() = isEnabled(KEY_WINDOW_BRIGHTNESS_ADJUST_ENABLED)

    companion object {
        const val FEATURE_ID = "smart-window-vip-permissions"
        const val KEY_STANDBY_WINDOW_ENABLED = "standby_window_enabled"
        const val KEY_NOTIFICATION_WINDOW_ENABLED = "notification_window_enabled"
        const val KEY_INCOMING_CALL_WINDOW_ENABLED = "incoming_call_window_enabled"
        const val KEY_MEDIA_WINDOW_ENABLED = "media_window_enabled"
        const val KEY_FOLLOW_SYSTEM_LANGUAGE_ENABLED = "follow_system_language_enabled"
        const val KEY_WINDOW_BRIGHTNESS_ADJUST_ENABLED = "window_brightness_adjust_enabled"
    }
}
