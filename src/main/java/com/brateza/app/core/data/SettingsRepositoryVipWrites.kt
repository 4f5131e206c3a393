/*
 * These extension functions write app settings into a Preferences DataStore, and most of them
 * write only when a check over the currently stored settings passes. Each guarded writer hands a
 * canWrite predicate and a write block to guardedEdit, which runs both inside a single edit: it
 * rebuilds AppSettings from the stored preferences, evaluates the predicate, and returns without
 * writing if it fails, so a refused call is silently ignored. guardedSetEnum covers enum keys by
 * storing the constant's name. Turning a feature off also wipes its cached last-event keys through
 * the clearLast helpers, which the clearLast*State functions also run as standalone edits.
 */
package com.brateza.app.core.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

import com.brateza.app.core.locale.AppLanguageMode

/**
 * The predicate passes for ENGLISH in every case, and for any other mode only when
 * effectiveFollowSystemLanguageEnabled is true. The mode is stored through storageValue rather
 * than its enum name.
 */
suspend fun DataStore<Preferences>.setAppLanguageModeGuarded(mode: AppLanguageMode) {
    guardedEdit(
        canWrite = { settings ->
            settings.effectiveFollowSystemLanguageEnabled || mode == AppLanguageMode.ENGLISH
        },
    ) { preferences ->
        preferences[SettingsKeys.appLanguageMode] = mode.storageValue
    }
}

/**
 * The brightness is clamped to 0.15..1.0 before storage, so 0.05 is stored as 0.15 and 1.3 as 1.0.
 * The write happens only when effectiveBrightnessAdjustEnabled is true.
 */
suspend fun DataStore<Preferences>.setCoverWindowBrightnessGuarded(brightness: Float) {
    guardedEdit(
        canWrite = { settings -> settings.effectiveBrightnessAdjustEnabled },
    ) { preferences ->
        preferences[SettingsKeys.coverWindowBrightness] = brightness.coerceIn(0.15f, 1.0f)
    }
}

/**
 * This writes without any access check and clamps the offset to -80..80, so -120 is stored as -80.
 */
suspend fun DataStore<Preferences>.setCoverWindowOffsetXGuarded(offsetDp: Int) {
    edit { preferences ->
        preferences[SettingsKeys.coverWindowOffsetXDp] = offsetDp.coerceIn(-80, 80)
    }
}

/**
 * Like the X offset, this writes without a check and clamps to -80..80, so 95 is stored as 80.
 */
suspend fun DataStore<Preferences>.setCoverWindowOffsetYGuarded(offsetDp: Int) {
    edit { preferences ->
        preferences[SettingsKeys.coverWindowOffsetYDp] = offsetDp.coerceIn(-80, 80)
    }
}

/**
 * Turning the feature off is always allowed because !enabled short-circuits the check. Turning it
 * on requires incomingCallWindowAccessEnabled in the settings as stored before this write.
 */
suspend fun DataStore<Preferences>.setIncomingCallEnabledGuarded(enabled: Boolean) {
    guardedEdit(
        canWrite = { settings ->
            !enabled || settings.incomingCallWindowAccessEnabled
        },
    ) { preferences ->
        preferences[SettingsKeys.incomingCallEnabled] = enabled
        // The cached call is cleared in the same edit as the flag, so both changes are committed
        // together and a disabled feature keeps no last-call data.
        if (!enabled) {
            clearLastCall(preferences)
        }
    }
}

/**
 * Disabling is always allowed, but enabling needs notificationWindowAccessEnabled from the stored
 * settings.
 */
suspend fun DataStore<Preferences>.setNotificationEnabledGuarded(enabled: Boolean) {
    guardedEdit(
        canWrite = { settings ->
            !enabled || settings.notificationWindowAccessEnabled
        },
    ) { preferences ->
        preferences[SettingsKeys.notificationMonitorEnabled] = enabled
        // The flag and the cleared notification cache are written in one transaction.
        if (!enabled) {
            clearLastNotification(preferences)
        }
    }
}

/**
 * Disabling is always allowed, but enabling needs mediaWindowAccessEnabled from the stored
 * settings.
 */
suspend fun DataStore<Preferences>.setMediaEnabledGuarded(enabled: Boolean) {
    guardedEdit(
        canWrite = { settings ->
            !enabled || settings.mediaWindowAccessEnabled
        },
    ) { preferences ->
        preferences[SettingsKeys.mediaEnabled] = enabled
        // The flag and the cleared media cache are written in one transaction.
        if (!enabled) {
            clearLastMedia(preferences)
        }
    }
}

suspend fun DataStore<Preferences>.updateLastNotificationGuarded(
    appName: String,
    title: String,
    text: String,
    timestamp: Long,
) {
    // The event is dropped unless effectiveNotificationEnabled holds. All four keys are written in
    // one edit, so readers never see a mix of old and new notification fields.
    guardedEdit(
        canWrite = { settings -> settings.effectiveNotificationEnabled },
    ) { preferences ->
        preferences[SettingsKeys.lastNotificationApp] = appName
        preferences[SettingsKeys.lastNotificationTitle] = title
        preferences[SettingsKeys.lastNotificationText] = text
        preferences[SettingsKeys.lastNotificationTime] = timestamp
    }
}

suspend fun DataStore<Preferences>.updateLastCallStateGuarded(
    state: String,
    number: String,
    contactName: String,
    contactAvatarUri: String,
    timestamp: Long,
) {
    // The call snapshot is recorded only while effectiveIncomingCallEnabled holds. All five keys
    // change together in one edit.
    guardedEdit(
        canWrite = { settings -> settings.effectiveIncomingCallEnabled },
    ) { preferences ->
        preferences[SettingsKeys.lastCallState] = state
        preferences[SettingsKeys.lastCallNumber] = number
        preferences[SettingsKeys.lastCallContactName] = contactName
        preferences[SettingsKeys.lastCallContactAvatarUri] = contactAvatarUri
        preferences[SettingsKeys.lastCallTime] = timestamp
    }
}

suspend fun DataStore<Preferences>.updateLastMediaStateGuarded(
    appName: String,
    title: String,
    artist: String,
    isPlaying: Boolean,
    timestamp: Long,
) {
    // The media snapshot is recorded only while effectiveMediaEnabled holds. The five keys are
    // written together, including the isPlaying flag.
    guardedEdit(
        canWrite = { settings -> settings.effectiveMediaEnabled },
    ) { preferences ->
        preferences[SettingsKeys.lastMediaApp] = appName
        preferences[SettingsKeys.lastMediaTitle] = title
        preferences[SettingsKeys.lastMediaArtist] = artist
        preferences[SettingsKeys.lastMediaIsPlaying] = isPlaying
        preferences[SettingsKeys.lastMediaTime] = timestamp
    }
}

/**
 * This clears the notification cache with no access check, so it works even when the feature is
 * off.
 */
suspend fun DataStore<Preferences>.clearLastNotificationState() {
    edit { preferences ->
        clearLastNotification(preferences)
    }
}

/**
 * This clears the call cache unconditionally in its own edit.
 */
suspend fun DataStore<Preferences>.clearLastCallState() {
    edit { preferences ->
        clearLastCall(preferences)
    }
}

/**
 * This clears the media cache unconditionally in its own edit.
 */
suspend fun DataStore<Preferences>.clearLastMediaState() {
    edit { preferences ->
        clearLastMedia(preferences)
    }
}

/**
 * The write succeeds only if the current standby access supports this particular mode. The mode is
 * stored by enum name.
 */
suspend fun DataStore<Preferences>.setStandbyDisplayModeGuarded(mode: StandbyDisplayMode) {
    guardedSetEnum(
        key = SettingsKeys.standbyDisplayMode,
        value = mode,
        canWrite = { settings -> settings.standbyVipUiAccess.supportsDisplayMode(mode) },
    )
}

suspend fun DataStore<Preferences>.setStandbyClockFormatGuarded(format: StandbyClockFormat) {
    guardedSetEnum(
        key = SettingsKeys.standbyClockFormat,
        value = format,
        canWrite = { settings -> settings.standbyVipUiAccess.canEditTimeFormat() },
    )
}

/**
 * The check depends on the requested style, so one style may be accepted while another is refused.
 */
suspend fun DataStore<Preferences>.setStandbyClockStyleGuarded(style: StandbyClockStyle) {
    guardedSetEnum(
        key = SettingsKeys.standbyClockStyle,
        value = style,
        canWrite = { settings -> settings.standbyVipUiAccess.supportsClockStyle(style) },
    )
}

/**
 * The check asks whether DIGITAL display mode is supported, whichever digit style is passed.
 */
suspend fun DataStore<Preferences>.setStandbyDigitStyleGuarded(style: StandbyDigitStyle) {
    guardedSetEnum(
        key = SettingsKeys.standbyDigitStyle,
        value = style,
        canWrite = { settings -> settings.standbyVipUiAccess.supportsDisplayMode(StandbyDisplayMode.DIGITAL) },
    )
}

suspend fun DataStore<Preferences>.setStandbyMinimalTextWeightGuarded(weight: StandbyMinimalTextWeight) {
    guardedSetEnum(
        key = SettingsKeys.standbyMinimalTextWeight,
        value = weight,
        canWrite = { settings -> settings.standbyVipUiAccess.canEditMinimalTypography() },
    )
}

/**
 * The scale is clamped to 0.82..1.24, so 1.5 is stored as 1.24 and 0.5 as 0.82.
 */
suspend fun DataStore<Preferences>.setStandbyMinimalTextScaleGuarded(scale: Float) {
    guardedEdit(
        canWrite = { settings -> settings.standbyVipUiAccess.canEditMinimalTypography() },
    ) { preferences ->
        preferences[SettingsKeys.standbyMinimalTextScale] = scale.coerceIn(0.82f, 1.24f)
    }
}

suspend fun DataStore<Preferences>.setStandbyAnalogStyleGuarded(style: StandbyAnalogStyle) {
    guardedSetEnum(
        key = SettingsKeys.standbyAnalogStyle,
        value = style,
        canWrite = { settings -> settings.standbyVipUiAccess.supportsAnalogStyle(style) },
    )
}

/**
 * The zone id is stored exactly as given. It is not parsed or validated here.
 */
suspend fun DataStore<Preferences>.setStandbyRoamingTimeZoneIdGuarded(zoneId: String) {
    guardedEdit(
        canWrite = { settings -> settings.standbyVipUiAccess.canEditSecondTimeZone() },
    ) { preferences ->
        preferences[SettingsKeys.standbyRoamingTimeZoneId] = zoneId
    }
}

/**
 * PURE_BLACK passes the check for everyone, while any other style needs canEditCustomBackground.
 */
suspend fun DataStore<Preferences>.setStandbyBackgroundStyleGuarded(style: CoverBackgroundStyle) {
    guardedSetEnum(
        key = SettingsKeys.standbyBackgroundStyle,
        value = style,
        canWrite = { settings ->
            style == CoverBackgroundStyle.PURE_BLACK ||
                settings.standbyVipUiAccess.canEditCustomBackground()
        },
    )
}

suspend fun DataStore<Preferences>.setStandbyCustomBackgroundUriGuarded(uri: String) {
    // A blank uri, which clears the image, is always allowed. A non-blank uri needs
    // canEditCustomBackground.
    guardedEdit(
        canWrite = { settings -> uri.isBlank() || settings.standbyVipUiAccess.canEditCustomBackground() },
    ) { preferences ->
        preferences[SettingsKeys.standbyCustomBackgroundUri] = uri
        // Storing a real image also switches the background style to CUSTOM_IMAGE in the same
        // edit, written as a raw string rather than through guardedSetEnum. Clearing the uri
        // leaves the style key untouched.
        if (!uri.isBlank()) {
            preferences[SettingsKeys.standbyBackgroundStyle] = "CUSTOM_IMAGE"
        }
    }
}

suspend fun DataStore<Preferences>.setStandbyAnalogDialImageUriGuarded(uri: String) {
    // A blank uri is always accepted, but setting an image requires canEditAnalogDialImage.
    guardedEdit(
        canWrite = { settings -> uri.isBlank() || settings.standbyVipUiAccess.canEditAnalogDialImage() },
    ) { preferences ->
        preferences[SettingsKeys.standbyAnalogDialImageUri] = uri
    }
}

suspend fun DataStore<Preferences>.updateStandbyBackgroundPresentationGuarded(
    fitMode: StandbyBackgroundFitMode,
    scale: Float,
    offsetX: Float,
    offsetY: Float,
    dimAlpha: Float,
) {
    // All five presentation values are written together in one edit, with fitMode stored by name.
    guardedEdit(
        canWrite = { settings -> settings.standbyVipUiAccess.canEditCustomBackground() },
    ) { preferences ->
        preferences[SettingsKeys.standbyBackgroundFitMode] = fitMode.name
        // Scale is clamped to 1..4, offsets to ±0.45 and dim alpha to 0..0.72. For example,
        // offsetX 0.6 is stored as 0.45 and dimAlpha 0.9 as 0.72.
        preferences[SettingsKeys.standbyBackgroundScale] = scale.coerceIn(1f, 4f)
        preferences[SettingsKeys.standbyBackgroundOffsetX] = offsetX.coerceIn(-0.45f, 0.45f)
        preferences[SettingsKeys.standbyBackgroundOffsetY] = offsetY.coerceIn(-0.45f, 0.45f)
        preferences[SettingsKeys.standbyBackgroundDimAlpha] = dimAlpha.coerceIn(0f, 0.72f)
    }
}

suspend fun DataStore<Preferences>.updateStandbyAnalogDialPresentationGuarded(
    fitMode: StandbyBackgroundFitMode,
    scale: Float,
    offsetX: Float,
    offsetY: Float,
    dimAlpha: Float,
) {
    // This uses the same clamps as the background presentation, but writes the analog dial image
    // keys and is gated by canEditAnalogDialImage instead.
    guardedEdit(
        canWrite = { settings -> settings.standbyVipUiAccess.canEditAnalogDialImage() },
    ) { preferences ->
        preferences[SettingsKeys.standbyAnalogDialImageFitMode] = fitMode.name
        preferences[SettingsKeys.standbyAnalogDialImageScale] = scale.coerceIn(1f, 4f)
        preferences[SettingsKeys.standbyAnalogDialImageOffsetX] = offsetX.coerceIn(-0.45f, 0.45f)
        preferences[SettingsKeys.standbyAnalogDialImageOffsetY] = offsetY.coerceIn(-0.45f, 0.45f)
        preferences[SettingsKeys.standbyAnalogDialImageDimAlpha] = dimAlpha.coerceIn(0f, 0.72f)
    }
}

suspend fun DataStore<Preferences>.setStandbyCustomAccentEnabledGuarded(enabled: Boolean) {
    // Both the toggle and its color share the canEditUiStyle gate.
    guardedEdit(
        canWrite = { settings -> settings.standbyVipUiAccess.canEditUiStyle() },
    ) { preferences ->
        preferences[SettingsKeys.standbyCustomAccentEnabled] = enabled
    }
}

suspend fun DataStore<Preferences>.setStandbyCustomAccentColorGuarded(color: Int) {
    // The color Int is stored as given, without any range check.
    guardedEdit(
        canWrite = { settings -> settings.standbyVipUiAccess.canEditUiStyle() },
    ) { preferences ->
        preferences[SettingsKeys.standbyCustomAccentColor] = color
    }
}

suspend fun DataStore<Preferences>.setStandbyActiveDigitMinuteColorGuarded(color: Int) {
    // This shares the canEditActiveDigitStyle gate with the text scale setter below.
    guardedEdit(
        canWrite = { settings -> settings.standbyVipUiAccess.canEditActiveDigitStyle() },
    ) { preferences ->
        preferences[SettingsKeys.standbyActiveDigitMinuteColor] = color
    }
}

suspend fun DataStore<Preferences>.setStandbyActiveDigitTextScaleGuarded(scale: Float) {
    // The scale is clamped to 0.82..1.24, the same range as the minimal text scale.
    guardedEdit(
        canWrite = { settings -> settings.standbyVipUiAccess.canEditActiveDigitStyle() },
    ) { preferences ->
        preferences[SettingsKeys.standbyActiveDigitTextScale] = scale.coerceIn(0.82f, 1.24f)
    }
}

suspend fun DataStore<Preferences>.setStandbyColorDuoUpperRingColorGuarded(color: Int) {
    // The upper and lower ring colors share the canEditColorDuoStyle gate and are stored
    // unchecked.
    guardedEdit(
        canWrite = { settings -> settings.standbyVipUiAccess.canEditColorDuoStyle() },
    ) { preferences ->
        preferences[SettingsKeys.standbyColorDuoUpperRingColor] = color
    }
}

suspend fun DataStore<Preferences>.setStandbyColorDuoLowerRingColorGuarded(color: Int) {
    guardedEdit(
        canWrite = { settings -> settings.standbyVipUiAccess.canEditColorDuoStyle() },
    ) { preferences ->
        preferences[SettingsKeys.standbyColorDuoLowerRingColor] = color
    }
}

suspend fun DataStore<Preferences>.setStandbyMechanicalDialStyleGuarded(style: StandbyMechanicalDialStyle) {
    // The style is stored through its own serialize() string rather than an enum name.
    guardedEdit(
        canWrite = { settings -> settings.standbyVipUiAccess.canTuneMechanicalDial() },
    ) { preferences ->
        preferences[SettingsKeys.standbyMechanicalDialStyle] = style.serialize()
    }
}

suspend fun DataStore<Preferences>.setCallLayoutStyleGuarded(style: CallLayoutStyle) {
    // The check depends on the requested layout, so access may allow some layouts and refuse
    // others.
    guardedSetEnum(
        key = SettingsKeys.callLayoutStyle,
        value = style,
        canWrite = { settings -> settings.callVipUiAccess.supportsLayout(style) },
    )
}

suspend fun DataStore<Preferences>.setCallAccentStyleGuarded(style: CoverAccentStyle) {
    guardedSetEnum(
        key = SettingsKeys.callAccentStyle,
        value = style,
        canWrite = { settings -> settings.callVipUiAccess.canEditUiStyle() },
    )
}

suspend fun DataStore<Preferences>.setCallCustomAccentEnabledGuarded(enabled: Boolean) {
    guardedEdit(
        canWrite = { settings -> settings.callVipUiAccess.canEditUiStyle() },
    ) { preferences ->
        preferences[SettingsKeys.callCustomAccentEnabled] = enabled
    }
}

suspend fun DataStore<Preferences>.setCallCustomAccentColorGuarded(color: Int) {
    guardedEdit(
        canWrite = { settings -> settings.callVipUiAccess.canEditUiStyle() },
    ) { preferences ->
        preferences[SettingsKeys.callCustomAccentColor] = color
    }
}

suspend fun DataStore<Preferences>.setCallContactAvatarEnabledGuarded(enabled: Boolean) {
    // Turning the avatar off is always allowed, but turning it on needs canEditContactAvatar.
    guardedEdit(
        canWrite = { settings -> !enabled || settings.callVipUiAccess.canEditContactAvatar() },
    ) { preferences ->
        preferences[SettingsKeys.callContactAvatarEnabled] = enabled
    }
}

suspend fun DataStore<Preferences>.setCallContactAvatarDisplayModeGuarded(mode: CallAvatarDisplayMode) {
    guardedSetEnum(
        key = SettingsKeys.callAvatarDisplayMode,
        value = mode,
        canWrite = { settings -> settings.callVipUiAccess.canEditContactAvatar() },
    )
}

suspend fun DataStore<Preferences>.setNotificationLayoutStyleGuarded(style: NotificationLayoutStyle) {
    // Access is checked per layout, as for the call and media layouts.
    guardedSetEnum(
        key = SettingsKeys.notificationLayoutStyle,
        value = style,
        canWrite = { settings -> settings.notificationVipUiAccess.supportsLayout(style) },
    )
}

suspend fun DataStore<Preferences>.setNotificationFontScaleGuarded(scale: NotificationFontScale) {
    guardedSetEnum(
        key = SettingsKeys.notificationFontScale,
        value = scale,
        canWrite = { settings -> settings.notificationVipUiAccess.canEditFontScale() },
    )
}

suspend fun DataStore<Preferences>.setNotificationAccentStyleGuarded(style: CoverAccentStyle) {
    guardedSetEnum(
        key = SettingsKeys.notificationAccentStyle,
        value = style,
        canWrite = { settings -> settings.notificationVipUiAccess.canEditUiStyle() },
    )
}

suspend fun DataStore<Preferences>.setNotificationCustomAccentEnabledGuarded(enabled: Boolean) {
    // The notification accent toggle, color and accent style all share the canEditUiStyle gate.
    guardedEdit(
        canWrite = { settings -> settings.notificationVipUiAccess.canEditUiStyle() },
    ) { preferences ->
        preferences[SettingsKeys.notificationCustomAccentEnabled] = enabled
    }
}

suspend fun DataStore<Preferences>.setNotificationCustomAccentColorGuarded(color: Int) {
    guardedEdit(
        canWrite = { settings -> settings.notificationVipUiAccess.canEditUiStyle() },
    ) { preferences ->
        preferences[SettingsKeys.notificationCustomAccentColor] = color
    }
}

suspend fun DataStore<Preferences>.setMediaLayoutStyleGuarded(style: MediaLayoutStyle) {
    // Whether this write happens depends on the specific layout passed.
    guardedSetEnum(
        key = SettingsKeys.mediaLayoutStyle,
        value = style,
        canWrite = { settings -> settings.mediaVipUiAccess.supportsLayout(style) },
    )
}

suspend fun DataStore<Preferences>.setMediaAccentStyleGuarded(style: CoverAccentStyle) {
    guardedSetEnum(
        key = SettingsKeys.mediaAccentStyle,
        value = style,
        canWrite = { settings -> settings.mediaVipUiAccess.canEditUiStyle() },
    )
}

suspend fun DataStore<Preferences>.setMediaCustomAccentEnabledGuarded(enabled: Boolean) {
    guardedEdit(
        canWrite = { settings -> settings.mediaVipUiAccess.canEditUiStyle() },
    ) { preferences ->
        preferences[SettingsKeys.mediaCustomAccentEnabled] = enabled
    }
}

suspend fun DataStore<Preferences>.setMediaCustomAccentColorGuarded(color: Int) {
    guardedEdit(
        canWrite = { settings -> settings.mediaVipUiAccess.canEditUiStyle() },
    ) { preferences ->
        preferences[SettingsKeys.mediaCustomAccentColor] = color
    }
}

suspend fun DataStore<Preferences>.setMediaArtworkEnabledGuarded(enabled: Boolean) {
    // Turning artwork off is always allowed, but turning it on needs canEditArtwork.
    guardedEdit(
        canWrite = { settings -> !enabled || settings.mediaVipUiAccess.canEditArtwork() },
    ) { preferences ->
        preferences[SettingsKeys.mediaShowArtwork] = enabled
        // When artwork is enabled while the stored layout string is exactly COMPACT, the layout is
        // moved to CONTROLS in the same edit. An absent key or any other layout is left unchanged.
        if (enabled && preferences[SettingsKeys.mediaLayoutStyle] == "COMPACT") {
            preferences[SettingsKeys.mediaLayoutStyle] = "CONTROLS"
        }
    }
}

// Runs write only if canWrite allows it for the settings currently stored.
private suspend fun DataStore<Preferences>.guardedEdit(
    canWrite: (AppSettings) -> Boolean,
    write: (MutablePreferences) -> Unit,
) {
    // The settings are read from the same preferences snapshot that the write will modify. Because
    // DataStore runs edit transforms one at a time, no other edit can change the state between the
    // check and the write.
    edit { preferences ->
        val settings = preferences.toAppSettings()
        if (!canWrite(settings)) {
            // Returning early ends the transform with no changes, and the caller gets no signal
            // that the write was refused.
            return@edit
        }
        write(preferences)
    }
}

/**
 * This stores value.name, so renaming an enum constant would leave previously stored strings that
 * no longer match any constant.
 */
private suspend fun <T> DataStore<Preferences>.guardedSetEnum(
    key: androidx.datastore.preferences.core.Preferences.Key<String>,
    value: T,
    canWrite: (AppSettings) -> Boolean,
) where T : Enum<T> {
    guardedEdit(canWrite) { preferences ->
        preferences[key] = value.name
    }
}

/**
 * This mutates only the given MutablePreferences and is meant to run inside an edit block. Text
 * keys are set to empty strings while the timestamp key is removed outright.
 */
fun clearLastNotification(preferences: MutablePreferences) {
    preferences[SettingsKeys.lastNotificationApp] = ""
    preferences[SettingsKeys.lastNotificationTitle] = ""
    preferences[SettingsKeys.lastNotificationText] = ""
    preferences.remove(SettingsKeys.lastNotificationTime)
}

/**
 * All four text fields of the call cache are set to empty strings, and lastCallTime is removed.
 */
fun clearLastCall(preferences: MutablePreferences) {
    preferences[SettingsKeys.lastCallState] = ""
    preferences[SettingsKeys.lastCallNumber] = ""
    preferences[SettingsKeys.lastCallContactName] = ""
    preferences[SettingsKeys.lastCallContactAvatarUri] = ""
    preferences.remove(SettingsKeys.lastCallTime)
}

/**
 * Text fields become empty, isPlaying is reset to false, and the timestamp key is removed.
 */
fun clearLastMedia(preferences: MutablePreferences) {
    preferences[SettingsKeys.lastMediaApp] = ""
    preferences[SettingsKeys.lastMediaTitle] = ""
    preferences[SettingsKeys.lastMediaArtist] = ""
    preferences[SettingsKeys.lastMediaIsPlaying] = false
    preferences.remove(SettingsKeys.lastMediaTime)
}
