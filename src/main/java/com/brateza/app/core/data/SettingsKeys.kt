/*
 * Declares the typed DataStore Preferences keys that name each value the app persists, from
 * agreement and activation state, feedback sync data and remote settings to display choices for
 * the standby, call, notification and media views, magnetic baselines and snapshots of the latest
 * notification, call and media events. Code elsewhere reads and writes the preference store
 * through these shared keys. Each key pairs a stored name with a value type, so the name string is
 * what sits on disk and the key type fixes what kind of value a read returns.
 */
package com.brateza.app.core.data

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * Only the string passed to each factory is persisted, so renaming a property is harmless, but
 * changing its string orphans existing values, and changing a key's type for an existing name
 * leaves stored data of a type that no longer matches the key.
 */
object SettingsKeys {
    /**
     * The first three flags are plain booleans, and a missing entry reads back as null rather than
     * false, so callers choose their own default.
     */
    val agreementAccepted = booleanPreferencesKey("agreement_accepted")
    val onboardingCompleted = booleanPreferencesKey("onboarding_completed")
    val permissionGuideCompleted = booleanPreferencesKey("permission_guide_completed")
    /**
     * String keys such as this one hold free text, and nothing in this object limits them to a set
     * of allowed values.
     */
    val appLanguageMode = stringPreferencesKey("app_language_mode")
    val deviceActivated = booleanPreferencesKey("device_activated")
    val temporaryActivationEnabled = booleanPreferencesKey("temporary_activation_enabled")
    /**
     * The activation group splits one result across several keys, so a writer that updates only
     * some of them can leave the stored fields out of step with each other.
     */
    val activationMode = stringPreferencesKey("activation_mode")
    val activationCodeMasked = stringPreferencesKey("activation_code_masked")
    val activationToken = stringPreferencesKey("activation_token")
    val activationEmail = stringPreferencesKey("activation_email")
    /**
     * The level id is a Long and its name and code are strings, so one level takes three entries
     * that have to be written together.
     */
    val activationVipLevelId = longPreferencesKey("activation_vip_level_id")
    val activationVipLevelName = stringPreferencesKey("activation_vip_level_name")
    val activationVipLevelCode = stringPreferencesKey("activation_vip_level_code")
    /**
     * This is a Long, and the key does not say which time base it uses, unlike the feedback key
     * below whose name ends in Millis.
     */
    val activationVerifiedAt = longPreferencesKey("activation_verified_at")
    val lastFeedbackSyncAttemptAtMillis = longPreferencesKey("last_feedback_sync_attempt_at_millis")
    val hasUnreadFeedbackReply = booleanPreferencesKey("has_unread_feedback_reply")
    /**
     * JSON kept as a single string is replaced whole on each write, so a change to one item means
     * writing the entire encoded text again.
     */
    val feedbackConversationCacheJson = stringPreferencesKey("feedback_conversation_cache_json")
    val remoteFeatureSettingsJson = stringPreferencesKey("remote_feature_settings_json")
    /**
     * Brightness is a Float while the two offsets below are Int, so offsets can only move in whole
     * steps.
     */
    val coverWindowBrightness = floatPreferencesKey("cover_window_brightness")
    val coverWindowOffsetXDp = intPreferencesKey("cover_window_offset_x_dp")
    val coverWindowOffsetYDp = intPreferencesKey("cover_window_offset_y_dp")
    /**
     * These four booleans switch the overlay and its incoming call, notification and media
     * features on or off.
     */
    val overlayEnabled = booleanPreferencesKey("overlay_enabled")
    val incomingCallEnabled = booleanPreferencesKey("incoming_call_enabled")
    val notificationMonitorEnabled = booleanPreferencesKey("notification_monitor_enabled")
    val mediaEnabled = booleanPreferencesKey("media_enabled")
    val standbyDisplayMode = stringPreferencesKey("standby_display_mode")
    val standbyClockFormat = stringPreferencesKey("standby_clock_format")
    val standbyClockStyle = stringPreferencesKey("standby_clock_style")
    val standbyDigitStyle = stringPreferencesKey("standby_digit_style")
    val standbyMinimalTextWeight = stringPreferencesKey("standby_minimal_text_weight")
    /**
     * Minimal text scale is a Float, but notificationFontScale further down is held as a string,
     * so the two scale settings are read back in different forms.
     */
    val standbyMinimalTextScale = floatPreferencesKey("standby_minimal_text_scale")
    val standbyAnalogStyle = stringPreferencesKey("standby_analog_style")
    val standbyRoamingTimeZoneId = stringPreferencesKey("standby_roaming_time_zone_id")
    val standbyBackgroundStyle = stringPreferencesKey("standby_background_style")
    /**
     * The two URI keys store only the text of the URI, so the stored value stays the same even if
     * the content it points to is later removed.
     */
    val standbyCustomBackgroundUri = stringPreferencesKey("standby_custom_background_uri")
    val standbyAnalogDialImageUri = stringPreferencesKey("standby_analog_dial_image_uri")
    val standbyBackgroundFitMode = stringPreferencesKey("standby_background_fit_mode")
    /**
     * Fit mode, scale, the two offsets and dim alpha are separate entries, one group for the
     * background and a matching group for the analog dial image.
     */
    val standbyBackgroundScale = floatPreferencesKey("standby_background_scale")
    val standbyBackgroundOffsetX = floatPreferencesKey("standby_background_offset_x")
    val standbyBackgroundOffsetY = floatPreferencesKey("standby_background_offset_y")
    val standbyBackgroundDimAlpha = floatPreferencesKey("standby_background_dim_alpha")
    val standbyAnalogDialImageFitMode = stringPreferencesKey("standby_analog_dial_image_fit_mode")
    val standbyAnalogDialImageScale = floatPreferencesKey("standby_analog_dial_image_scale")
    val standbyAnalogDialImageOffsetX = floatPreferencesKey("standby_analog_dial_image_offset_x")
    val standbyAnalogDialImageOffsetY = floatPreferencesKey("standby_analog_dial_image_offset_y")
    val standbyAnalogDialImageDimAlpha = floatPreferencesKey("standby_analog_dial_image_dim_alpha")
    val standbyCustomAccentEnabled = booleanPreferencesKey("standby_custom_accent_enabled")
    /**
     * Colors are Int keys, so each color is held as one packed 32-bit value.
     */
    val standbyCustomAccentColor = intPreferencesKey("standby_custom_accent_color")
    val standbyActiveDigitMinuteColor = intPreferencesKey("standby_active_digit_minute_color")
    val standbyActiveDigitTextScale = floatPreferencesKey("standby_active_digit_text_scale")
    val standbyColorDuoUpperRingColor = intPreferencesKey("standby_color_duo_upper_ring_color")
    val standbyColorDuoLowerRingColor = intPreferencesKey("standby_color_duo_lower_ring_color")
    val standbyMechanicalDialStyle = stringPreferencesKey("standby_mechanical_dial_style")
    val callLayoutStyle = stringPreferencesKey("call_layout_style")
    val callAccentStyle = stringPreferencesKey("call_accent_style")
    val callCustomAccentEnabled = booleanPreferencesKey("call_custom_accent_enabled")
    val callCustomAccentColor = intPreferencesKey("call_custom_accent_color")
    val callContactAvatarEnabled = booleanPreferencesKey("call_contact_avatar_enabled")
    val callAvatarDisplayMode = stringPreferencesKey("call_avatar_display_mode")
    val notificationLayoutStyle = stringPreferencesKey("notification_layout_style")
    val notificationFontScale = stringPreferencesKey("notification_font_scale")
    val notificationAccentStyle = stringPreferencesKey("notification_accent_style")
    val notificationCustomAccentEnabled = booleanPreferencesKey("notification_custom_accent_enabled")
    val notificationCustomAccentColor = intPreferencesKey("notification_custom_accent_color")
    val mediaLayoutStyle = stringPreferencesKey("media_layout_style")
    val mediaAccentStyle = stringPreferencesKey("media_accent_style")
    val mediaCustomAccentEnabled = booleanPreferencesKey("media_custom_accent_enabled")
    val mediaCustomAccentColor = intPreferencesKey("media_custom_accent_color")
    val mediaShowArtwork = booleanPreferencesKey("media_show_artwork")
    /**
     * Each magnetic baseline is three Float components plus a Long capture time, with one set for
     * open and one for closed. All four entries of a set are needed to use that baseline.
     */
    val magneticOpenBaselineXUt = floatPreferencesKey("magnetic_open_baseline_x_ut")
    val magneticOpenBaselineYUt = floatPreferencesKey("magnetic_open_baseline_y_ut")
    val magneticOpenBaselineZUt = floatPreferencesKey("magnetic_open_baseline_z_ut")
    val magneticOpenBaselineCapturedAtMillis = longPreferencesKey("magnetic_open_baseline_captured_at_millis")
    val magneticClosedBaselineXUt = floatPreferencesKey("magnetic_closed_baseline_x_ut")
    val magneticClosedBaselineYUt = floatPreferencesKey("magnetic_closed_baseline_y_ut")
    val magneticClosedBaselineZUt = floatPreferencesKey("magnetic_closed_baseline_z_ut")
    val magneticClosedBaselineCapturedAtMillis = longPreferencesKey("magnetic_closed_baseline_captured_at_millis")
    /**
     * These last-event keys keep one snapshot per channel, and each new event overwrites the
     * previous one instead of adding to a history.
     */
    val lastNotificationApp = stringPreferencesKey("last_notification_app")
    val lastNotificationTitle = stringPreferencesKey("last_notification_title")
    val lastNotificationText = stringPreferencesKey("last_notification_text")
    val lastNotificationTime = longPreferencesKey("last_notification_time")
    /**
     * A call snapshot combines its state with the number, contact name and avatar URI, and
     * lastCallTime records when it was saved.
     */
    val lastCallState = stringPreferencesKey("last_call_state")
    val lastCallNumber = stringPreferencesKey("last_call_number")
    val lastCallContactName = stringPreferencesKey("last_call_contact_name")
    val lastCallContactAvatarUri = stringPreferencesKey("last_call_contact_avatar_uri")
    val lastCallTime = longPreferencesKey("last_call_time")
    /**
     * The media snapshot works the same way, with lastMediaIsPlaying holding the play state as
     * seen at lastMediaTime.
     */
    val lastMediaApp = stringPreferencesKey("last_media_app")
    val lastMediaTitle = stringPreferencesKey("last_media_title")
    val lastMediaArtist = stringPreferencesKey("last_media_artist")
    val lastMediaIsPlaying = booleanPreferencesKey("last_media_is_playing")
    val lastMediaTime = longPreferencesKey("last_media_time")
}
