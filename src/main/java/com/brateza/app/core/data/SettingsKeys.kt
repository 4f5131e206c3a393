package com.brateza.app.core.data

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * Every string below is the name a value is stored under in the Preferences DataStore. Renaming a
 * Kotlin property is harmless, but changing a string orphans the value already stored under the
 * old name, and reads through the new key return null. No two keys may share a string, or they
 * would read and write the same entry.
 */
object SettingsKeys {
    /**
     * A key's type is fixed together with its name. Switching an existing name to another
     * preferences key type does not convert stored values, so a value written under the old type
     * will not read back correctly through the new key.
     */
    val AgreementAccepted = booleanPreferencesKey("agreement_accepted")
    val OnboardingCompleted = booleanPreferencesKey("onboarding_completed")
    val PermissionGuideCompleted = booleanPreferencesKey("permission_guide_completed")
    val AppLanguageMode = stringPreferencesKey("app_language_mode")
    val DeviceActivated = booleanPreferencesKey("device_activated")
    val TemporaryActivationEnabled = booleanPreferencesKey("temporary_activation_enabled")
    val ActivationMode = stringPreferencesKey("activation_mode")
    val ActivationCodeMasked = stringPreferencesKey("activation_code_masked")
    val ActivationToken = stringPreferencesKey("activation_token")
    val ActivationEmail = stringPreferencesKey("activation_email")
    /**
     * This is a long key, unlike the string keys that carry the level name and code, so writes
     * must pass a Long rather than an Int.
     */
    val ActivationVipLevelId = longPreferencesKey("activation_vip_level_id")
    val ActivationVipLevelName = stringPreferencesKey("activation_vip_level_name")
    val ActivationVipLevelCode = stringPreferencesKey("activation_vip_level_code")
    val ActivationVerifiedAt = longPreferencesKey("activation_verified_at")
    val LastFeedbackSyncAttemptAtMillis = longPreferencesKey("last_feedback_sync_attempt_at_millis")
    val HasUnreadFeedbackReply = booleanPreferencesKey("has_unread_feedback_reply")
    /**
     * Both JSON keys hold raw text, and this object does no parsing or validation. Code that reads
     * them has to handle an absent value as well as a malformed one.
     */
    val FeedbackConversationCacheJson = stringPreferencesKey("feedback_conversation_cache_json")
    val RemoteFeatureSettingsJson = stringPreferencesKey("remote_feature_settings_json")
    val CoverWindowBrightness = floatPreferencesKey("cover_window_brightness")
    val CoverWindowOffsetXDp = intPreferencesKey("cover_window_offset_x_dp")
    val CoverWindowOffsetYDp = intPreferencesKey("cover_window_offset_y_dp")
    val OverlayEnabled = booleanPreferencesKey("overlay_enabled")
    val IncomingCallEnabled = booleanPreferencesKey("incoming_call_enabled")
    val NotificationMonitorEnabled = booleanPreferencesKey("notification_monitor_enabled")
    val MediaEnabled = booleanPreferencesKey("media_enabled")
    val StandbyDisplayMode = stringPreferencesKey("standby_display_mode")
    val StandbyClockFormat = stringPreferencesKey("standby_clock_format")
    val StandbyClockStyle = stringPreferencesKey("standby_clock_style")
    val StandbyDigitStyle = stringPreferencesKey("standby_digit_style")
    val StandbyMinimalTextWeight = stringPreferencesKey("standby_minimal_text_weight")
    val StandbyMinimalTextScale = floatPreferencesKey("standby_minimal_text_scale")
    val StandbyAnalogStyle = stringPreferencesKey("standby_analog_style")
    val StandbyRoamingTimeZoneId = stringPreferencesKey("standby_roaming_time_zone_id")
    val StandbyBackgroundStyle = stringPreferencesKey("standby_background_style")
    val StandbyCustomBackgroundUri = stringPreferencesKey("standby_custom_background_uri")
    val StandbyAnalogDialImageUri = stringPreferencesKey("standby_analog_dial_image_uri")
    val StandbyBackgroundFitMode = stringPreferencesKey("standby_background_fit_mode")
    val StandbyBackgroundScale = floatPreferencesKey("standby_background_scale")
    val StandbyBackgroundOffsetX = floatPreferencesKey("standby_background_offset_x")
    val StandbyBackgroundOffsetY = floatPreferencesKey("standby_background_offset_y")
    val StandbyBackgroundDimAlpha = floatPreferencesKey("standby_background_dim_alpha")
    val StandbyAnalogDialImageFitMode = stringPreferencesKey("standby_analog_dial_image_fit_mode")
    val StandbyAnalogDialImageScale = floatPreferencesKey("standby_analog_dial_image_scale")
    val StandbyAnalogDialImageOffsetX = floatPreferencesKey("standby_analog_dial_image_offset_x")
    val StandbyAnalogDialImageOffsetY = floatPreferencesKey("standby_analog_dial_image_offset_y")
    val StandbyAnalogDialImageDimAlpha = floatPreferencesKey("standby_analog_dial_image_dim_alpha")
    val StandbyCustomAccentEnabled = booleanPreferencesKey("standby_custom_accent_enabled")
    /**
     * The colour keys store a single Int each, with no separate channels. The accent colour pairs
     * with the boolean enable key just above it, and neither is cleared when the other changes.
     */
    val StandbyCustomAccentColor = intPreferencesKey("standby_custom_accent_color")
    val StandbyActiveDigitMinuteColor = intPreferencesKey("standby_active_digit_minute_color")
    val StandbyActiveDigitTextScale = floatPreferencesKey("standby_active_digit_text_scale")
    val StandbyColorDuoUpperRingColor = intPreferencesKey("standby_color_duo_upper_ring_color")
    val StandbyColorDuoLowerRingColor = intPreferencesKey("standby_color_duo_lower_ring_color")
    val StandbyMechanicalDialStyle = stringPreferencesKey("standby_mechanical_dial_style")
    val CallLayoutStyle = stringPreferencesKey("call_layout_style")
    val CallAccentStyle = stringPreferencesKey("call_accent_style")
    val CallCustomAccentEnabled = booleanPreferencesKey("call_custom_accent_enabled")
    val CallCustomAccentColor = intPreferencesKey("call_custom_accent_color")
    val CallContactAvatarEnabled = booleanPreferencesKey("call_contact_avatar_enabled")
    val CallAvatarDisplayMode = stringPreferencesKey("call_avatar_display_mode")
    val NotificationLayoutStyle = stringPreferencesKey("notification_layout_style")
    /**
     * This scale is stored as a string, while the other scale keys in this object are floats. Code
     * reading it has to parse the text rather than read a number.
     */
    val NotificationFontScale = stringPreferencesKey("notification_font_scale")
    val NotificationAccentStyle = stringPreferencesKey("notification_accent_style")
    val NotificationCustomAccentEnabled = booleanPreferencesKey("notification_custom_accent_enabled")
    val NotificationCustomAccentColor = intPreferencesKey("notification_custom_accent_color")
    val MediaLayoutStyle = stringPreferencesKey("media_layout_style")
    val MediaAccentStyle = stringPreferencesKey("media_accent_style")
    val MediaCustomAccentEnabled = booleanPreferencesKey("media_custom_accent_enabled")
    val MediaCustomAccentColor = intPreferencesKey("media_custom_accent_color")
    val MediaShowArtwork = booleanPreferencesKey("media_show_artwork")
    /**
     * Each baseline is split across four separate keys: the X, Y and Z values plus the capture
     * time. Only writes made in the same edit block are applied together, so updating them one by
     * one can leave a mixed baseline visible to readers.
     */
    val MagneticOpenBaselineXUt = floatPreferencesKey("magnetic_open_baseline_x_ut")
    val MagneticOpenBaselineYUt = floatPreferencesKey("magnetic_open_baseline_y_ut")
    val MagneticOpenBaselineZUt = floatPreferencesKey("magnetic_open_baseline_z_ut")
    val MagneticOpenBaselineCapturedAtMillis = longPreferencesKey("magnetic_open_baseline_captured_at_millis")
    val MagneticClosedBaselineXUt = floatPreferencesKey("magnetic_closed_baseline_x_ut")
    val MagneticClosedBaselineYUt = floatPreferencesKey("magnetic_closed_baseline_y_ut")
    val MagneticClosedBaselineZUt = floatPreferencesKey("magnetic_closed_baseline_z_ut")
    val MagneticClosedBaselineCapturedAtMillis = longPreferencesKey("magnetic_closed_baseline_captured_at_millis")
    /**
     * The Last* keys are written separately from one another, so readers may see values from
     * different events.
     */
    val LastNotificationApp = stringPreferencesKey("last_notification_app")
    val LastNotificationTitle = stringPreferencesKey("last_notification_title")
    val LastNotificationText = stringPreferencesKey("last_notification_text")
    val LastNotificationTime = longPreferencesKey("last_notification_time")
    val LastCallState = stringPreferencesKey("last_call_state")
    val LastCallNumber = stringPreferencesKey("last_call_number")
    val LastCallContactName = stringPreferencesKey("last_call_contact_name")
    val LastCallContactAvatarUri = stringPreferencesKey("last_call_contact_avatar_uri")
    val LastCallTime = longPreferencesKey("last_call_time")
    val LastMediaApp = stringPreferencesKey("last_media_app")
    val LastMediaTitle = stringPreferencesKey("last_media_title")
    val LastMediaArtist = stringPreferencesKey("last_media_artist")
    val LastMediaIsPlaying = booleanPreferencesKey("last_media_is_playing")
    val LastMediaTime = longPreferencesKey("last_media_time")
}
