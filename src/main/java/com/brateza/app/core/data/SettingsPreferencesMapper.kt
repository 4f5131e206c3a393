/*
 * Builds the app's AppSettings snapshot from a DataStore Preferences object, so reading settings
 * never fails on missing or malformed entries. Each key is read with a fallback. Absent booleans,
 * strings and numbers take fixed defaults. Stored enum names are parsed with valueOf inside
 * runCatching, so an unknown name yields the default. Numeric values are clamped into the ranges
 * given by the constants below. The device-activated flag is read first and gates the
 * activation-bound fields, and a generic enumValue helper offers the same absent-or-unknown
 * fallback for a single enum key.
 */
package com.brateza.app.core.data

import androidx.datastore.preferences.core.Preferences

import com.brateza.app.core.locale.AppLanguageMode

/**
 * Pure mapping with no writes: each call rebuilds the whole object from the snapshot, so a new
 * setting needs a key, a field here and a default. Color defaults such as 0xFF5AF1CA exceed the
 * Int range, so they are written as Long literals, and toInt keeps the low 32 bits, which gives a
 * negative Int when the top byte is FF.
 */
fun Preferences.toAppSettings(): AppSettings {
    // Read before everything else because several fields below branch on it; a missing flag counts
    // as not activated, so a fresh install exposes no activation data.
    val activated = this[SettingsKeys.deviceActivated] ?: false
    // Activation-bound data is only exposed while the device is activated.
    val remoteFeatureSettings = remoteFeatureSettingsFromJson(this[SettingsKeys.remoteFeatureSettingsJson].orEmpty())
        .let { if (activated) it else RemoteFeatureSettings() }
    // Gated on the activation flag are the mode, masked code, token, verified-at time, feedback
    // sync time, unread reply flag and remote feature settings; email and the VIP level fields are
    // read regardless. Clamping example: a stored brightness of 0.05 becomes 0.15, a missing value
    // becomes 0.5, and a stored X offset of 120 becomes 80. Enum example: a stored weight name
    // "regular" in lower case makes valueOf throw, because names match exactly, so runCatching
    // yields null and REGULAR is used.
    return AppSettings(
        isAgreementAccepted = this[SettingsKeys.agreementAccepted] ?: false,
        isOnboardingCompleted = this[SettingsKeys.onboardingCompleted] ?: false,
        isPermissionGuideCompleted = this[SettingsKeys.permissionGuideCompleted] ?: false,
        appLanguageMode = AppLanguageMode.fromStorageValue(this[SettingsKeys.appLanguageMode]),
        isActivated = activated,
        activationMode = if (activated) this[SettingsKeys.activationMode].orEmpty() else "",
        activationCodeMasked = if (activated) this[SettingsKeys.activationCodeMasked].orEmpty() else "",
        activationToken = if (activated) this[SettingsKeys.activationToken].orEmpty() else "",
        activationEmail = this[SettingsKeys.activationEmail].orEmpty(),
        activationVipLevelId = this[SettingsKeys.activationVipLevelId] ?: 0L,
        activationVipLevelName = this[SettingsKeys.activationVipLevelName].orEmpty(),
        activationVipLevelCode = this[SettingsKeys.activationVipLevelCode].orEmpty(),
        activationVerifiedAt = if (activated) this[SettingsKeys.activationVerifiedAt] else null,
        lastFeedbackSyncAttemptAtMillis = if (activated) this[SettingsKeys.lastFeedbackSyncAttemptAtMillis] else null,
        hasUnreadFeedbackReply = if (activated) this[SettingsKeys.hasUnreadFeedbackReply] ?: false else false,
        remoteFeatureSettings = remoteFeatureSettings,
        coverWindowBrightness = (this[SettingsKeys.coverWindowBrightness] ?: 0.5f)
            .coerceIn(MIN_COVER_BRIGHTNESS, MAX_COVER_BRIGHTNESS),
        coverWindowOffsetXDp = (this[SettingsKeys.coverWindowOffsetXDp] ?: 0)
            .coerceIn(MIN_COVER_WINDOW_OFFSET_DP, MAX_COVER_WINDOW_OFFSET_DP),
        coverWindowOffsetYDp = (this[SettingsKeys.coverWindowOffsetYDp] ?: 0)
            .coerceIn(MIN_COVER_WINDOW_OFFSET_DP, MAX_COVER_WINDOW_OFFSET_DP),
        overlayEnabled = this[SettingsKeys.overlayEnabled] ?: true,
        incomingCallEnabled = this[SettingsKeys.incomingCallEnabled] ?: true,
        notificationEnabled = this[SettingsKeys.notificationMonitorEnabled] ?: true,
        mediaEnabled = this[SettingsKeys.mediaEnabled] ?: true,
        standbyStyle = StandbyUiStyle(
            displayMode = this[SettingsKeys.standbyDisplayMode]
                ?.let { runCatching { StandbyDisplayMode.valueOf(it) }.getOrNull() }
                ?: StandbyDisplayMode.DIGITAL,
            clockFormat = this[SettingsKeys.standbyClockFormat]
                ?.let { runCatching { StandbyClockFormat.valueOf(it) }.getOrNull() }
                ?: StandbyClockFormat.TWENTY_FOUR_HOUR,
            clockStyle = this[SettingsKeys.standbyClockStyle]
                ?.let { runCatching { StandbyClockStyle.valueOf(it) }.getOrNull() }
                ?: StandbyClockStyle.MINIMAL,
            digitStyle = this[SettingsKeys.standbyDigitStyle]
                ?.let { runCatching { StandbyDigitStyle.valueOf(it) }.getOrNull() }
                ?: StandbyDigitStyle.STANDARD,
            minimalTextWeight = this[SettingsKeys.standbyMinimalTextWeight]
                ?.let { runCatching { StandbyMinimalTextWeight.valueOf(it) }.getOrNull() }
                ?: StandbyMinimalTextWeight.REGULAR,
            minimalTextScale = (this[SettingsKeys.standbyMinimalTextScale] ?: 1.0f)
                .coerceIn(MIN_STANDBY_MINIMAL_TEXT_SCALE, MAX_STANDBY_MINIMAL_TEXT_SCALE),
            analogStyle = this[SettingsKeys.standbyAnalogStyle]
                ?.let { runCatching { StandbyAnalogStyle.valueOf(it) }.getOrNull() }
                ?: StandbyAnalogStyle.CLASSIC,
            roamingTimeZoneId = this[SettingsKeys.standbyRoamingTimeZoneId] ?: "Asia/Seoul",
            backgroundStyle = this[SettingsKeys.standbyBackgroundStyle]
                ?.let { runCatching { CoverBackgroundStyle.valueOf(it) }.getOrNull() }
                ?: CoverBackgroundStyle.PURE_BLACK,
            customBackgroundUri = this[SettingsKeys.standbyCustomBackgroundUri].orEmpty(),
            analogDialImageUri = this[SettingsKeys.standbyAnalogDialImageUri].orEmpty(),
            backgroundFitMode = this[SettingsKeys.standbyBackgroundFitMode]
                ?.let { runCatching { StandbyBackgroundFitMode.valueOf(it) }.getOrNull() }
                ?: StandbyBackgroundFitMode.COVER,
            backgroundScale = (this[SettingsKeys.standbyBackgroundScale] ?: 1.0f)
                .coerceIn(MIN_STANDBY_BACKGROUND_SCALE, MAX_STANDBY_BACKGROUND_SCALE),
            backgroundOffsetX = (this[SettingsKeys.standbyBackgroundOffsetX] ?: 0f)
                .coerceIn(MIN_STANDBY_BACKGROUND_OFFSET, MAX_STANDBY_BACKGROUND_OFFSET),
            backgroundOffsetY = (this[SettingsKeys.standbyBackgroundOffsetY] ?: 0f)
                .coerceIn(MIN_STANDBY_BACKGROUND_OFFSET, MAX_STANDBY_BACKGROUND_OFFSET),
            backgroundDimAlpha = (this[SettingsKeys.standbyBackgroundDimAlpha] ?: 0.22f)
                .coerceIn(MIN_STANDBY_BACKGROUND_DIM_ALPHA, MAX_STANDBY_BACKGROUND_DIM_ALPHA),
            analogDialImageFitMode = this[SettingsKeys.standbyAnalogDialImageFitMode]
                ?.let { runCatching { StandbyBackgroundFitMode.valueOf(it) }.getOrNull() }
                ?: StandbyBackgroundFitMode.COVER,
            analogDialImageScale = (this[SettingsKeys.standbyAnalogDialImageScale] ?: 1.0f)
                .coerceIn(MIN_STANDBY_BACKGROUND_SCALE, MAX_STANDBY_BACKGROUND_SCALE),
            analogDialImageOffsetX = (this[SettingsKeys.standbyAnalogDialImageOffsetX] ?: 0f)
                .coerceIn(MIN_STANDBY_BACKGROUND_OFFSET, MAX_STANDBY_BACKGROUND_OFFSET),
            analogDialImageOffsetY = (this[SettingsKeys.standbyAnalogDialImageOffsetY] ?: 0f)
                .coerceIn(MIN_STANDBY_BACKGROUND_OFFSET, MAX_STANDBY_BACKGROUND_OFFSET),
            analogDialImageDimAlpha = (this[SettingsKeys.standbyAnalogDialImageDimAlpha] ?: 0.18f)
                .coerceIn(MIN_STANDBY_BACKGROUND_DIM_ALPHA, MAX_STANDBY_BACKGROUND_DIM_ALPHA),
            customAccentEnabled = this[SettingsKeys.standbyCustomAccentEnabled] ?: false,
            customAccentColor = this[SettingsKeys.standbyCustomAccentColor] ?: 0xFF5AF1CA.toInt(),
            activeDigitMinuteColor = this[SettingsKeys.standbyActiveDigitMinuteColor] ?: 0xFFFFFFFF.toInt(),
            activeDigitTextScale = (this[SettingsKeys.standbyActiveDigitTextScale] ?: 1.0f)
                .coerceIn(MIN_STANDBY_ACTIVE_DIGIT_TEXT_SCALE, MAX_STANDBY_ACTIVE_DIGIT_TEXT_SCALE),
            colorDuoUpperRingColor = this[SettingsKeys.standbyColorDuoUpperRingColor] ?: 0xFF73D9FF.toInt(),
            colorDuoLowerRingColor = this[SettingsKeys.standbyColorDuoLowerRingColor] ?: 0xFFFF809F.toInt(),
            mechanicalDialStyle = StandbyMechanicalDialStyle.deserialize(this[SettingsKeys.standbyMechanicalDialStyle])
        ),
        callStyle = CallUiStyle(
            layoutStyle = this[SettingsKeys.callLayoutStyle]
                ?.let { runCatching { CallLayoutStyle.valueOf(it) }.getOrNull() }
                ?: CallLayoutStyle.POSTER,
            accentStyle = this[SettingsKeys.callAccentStyle]
                ?.let { runCatching { CoverAccentStyle.valueOf(it) }.getOrNull() }
                ?: CoverAccentStyle.MINT,
            customAccentEnabled = this[SettingsKeys.callCustomAccentEnabled] ?: false,
            customAccentColor = this[SettingsKeys.callCustomAccentColor] ?: 0xFF5AF1CA.toInt(),
            contactAvatarEnabled = this[SettingsKeys.callContactAvatarEnabled] ?: true,
            contactAvatarDisplayMode = this[SettingsKeys.callAvatarDisplayMode]
                ?.let { runCatching { CallAvatarDisplayMode.valueOf(it) }.getOrNull() }
                ?: CallAvatarDisplayMode.AVATAR
        ),
        notificationStyle = NotificationUiStyle(
            layoutStyle = this[SettingsKeys.notificationLayoutStyle]
                ?.let { runCatching { NotificationLayoutStyle.valueOf(it) }.getOrNull() }
                ?: NotificationLayoutStyle.HEADLINE,
            fontScale = this[SettingsKeys.notificationFontScale]
                ?.let { runCatching { NotificationFontScale.valueOf(it) }.getOrNull() }
                ?: NotificationFontScale.SMALL,
            accentStyle = this[SettingsKeys.notificationAccentStyle]
                ?.let { runCatching { CoverAccentStyle.valueOf(it) }.getOrNull() }
                ?: CoverAccentStyle.ICE,
            customAccentEnabled = this[SettingsKeys.notificationCustomAccentEnabled] ?: false,
            customAccentColor = this[SettingsKeys.notificationCustomAccentColor] ?: 0xFF88D2FF.toInt()
        ),
        mediaStyle = MediaUiStyle(
            layoutStyle = this[SettingsKeys.mediaLayoutStyle]
                ?.let { runCatching { MediaLayoutStyle.valueOf(it) }.getOrNull() }
                ?: MediaLayoutStyle.CONTROLS,
            accentStyle = this[SettingsKeys.mediaAccentStyle]
                ?.let { runCatching { CoverAccentStyle.valueOf(it) }.getOrNull() }
                ?: CoverAccentStyle.MINT,
            customAccentEnabled = this[SettingsKeys.mediaCustomAccentEnabled] ?: false,
            customAccentColor = this[SettingsKeys.mediaCustomAccentColor] ?: 0xFF5AF1CA.toInt(),
            showArtwork = this[SettingsKeys.mediaShowArtwork] ?: true
        ),
        lastNotificationApp = this[SettingsKeys.lastNotificationApp].orEmpty(),
        lastNotificationTitle = this[SettingsKeys.lastNotificationTitle].orEmpty(),
        lastNotificationText = this[SettingsKeys.lastNotificationText].orEmpty(),
        lastNotificationTime = this[SettingsKeys.lastNotificationTime],
        lastCallState = this[SettingsKeys.lastCallState].orEmpty(),
        lastCallNumber = this[SettingsKeys.lastCallNumber].orEmpty(),
        lastCallContactName = this[SettingsKeys.lastCallContactName].orEmpty(),
        lastCallContactAvatarUri = this[SettingsKeys.lastCallContactAvatarUri].orEmpty(),
        lastCallTime = this[SettingsKeys.lastCallTime],
        lastMediaApp = this[SettingsKeys.lastMediaApp].orEmpty(),
        lastMediaTitle = this[SettingsKeys.lastMediaTitle].orEmpty(),
        lastMediaArtist = this[SettingsKeys.lastMediaArtist].orEmpty(),
        lastMediaIsPlaying = this[SettingsKeys.lastMediaIsPlaying] ?: false,
        lastMediaTime = this[SettingsKeys.lastMediaTime]
    )
}

/**
 * Lower bound for cover window brightness; stored values under 0.15 are raised to it, so the value
 * read never drops to zero, and the default 0.5 lies inside the range.
 */
const val MIN_COVER_BRIGHTNESS = 0.15f
const val MAX_COVER_BRIGHTNESS = 1.0f
/**
 * Both window offsets, X and Y, share this range of minus 80 to 80 dp; coerceIn throws if its
 * minimum exceeds its maximum, so any edit must keep MIN at or below MAX.
 */
const val MAX_COVER_WINDOW_OFFSET_DP = 80
const val MIN_COVER_WINDOW_OFFSET_DP = -80
/**
 * Minimal text scale and active digit text scale have identical but separate bounds, so either can
 * change without touching the other; the default 1.0 lies between them.
 */
const val MIN_STANDBY_MINIMAL_TEXT_SCALE = 0.82f
const val MAX_STANDBY_MINIMAL_TEXT_SCALE = 1.24f
const val MIN_STANDBY_ACTIVE_DIGIT_TEXT_SCALE = 0.82f
const val MAX_STANDBY_ACTIVE_DIGIT_TEXT_SCALE = 1.24f
/**
 * Shared by the background image scale and the analog dial image scale; the floor equals the
 * default 1.0, so a stored 0.5 reads back as 1.0 and a stored 6.0 as 4.0.
 */
const val MIN_STANDBY_BACKGROUND_SCALE = 1.0f
const val MAX_STANDBY_BACKGROUND_SCALE = 4.0f
/**
 * Offset bounds shared by both images on both axes, with a default of 0; a stored 0.6 reads back
 * as 0.45 and a stored -1.0 as -0.45.
 */
const val MIN_STANDBY_BACKGROUND_OFFSET = -0.45f
const val MAX_STANDBY_BACKGROUND_OFFSET = 0.45f
/**
 * Dim alpha range for both the background and the dial image; the defaults 0.22 and 0.18 fall
 * inside it, and a stored 0.9 reads back as 0.72.
 */
const val MIN_STANDBY_BACKGROUND_DIM_ALPHA = 0.0f
const val MAX_STANDBY_BACKGROUND_DIM_ALPHA = 0.72f

/**
 * Generic form of the enum fallback; reified T lets enumValueOf resolve the enum class at the call
 * site, which is why the function must be inline.
 */
inline fun <reified T : Enum<T>> Preferences.enumValue(
    key: Preferences.Key<String>,
    defaultValue: T
): T {
    // An absent key returns the default without attempting a parse.
    val storedValue = this[key] ?: return defaultValue
    // enumValueOf throws for a name that matches no constant; runCatching turns that failure into
    // the default, so a renamed or removed constant never breaks reading.
    return runCatching { enumValueOf<T>(storedValue) }.getOrDefault(defaultValue)
}
