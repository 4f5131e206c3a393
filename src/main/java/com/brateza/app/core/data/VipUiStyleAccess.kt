package com.brateza.app.core.data

/**
 * The master switch comes first. When uiEnabled is false this returns false for every mode, even
 * though resolveStandbyVipUiAccess still fills displayModes with its DIGITAL fallback.
 */
fun StandbyVipUiAccess.supportsDisplayMode(mode: StandbyDisplayMode): Boolean =
    uiEnabled && mode in displayModes

fun StandbyVipUiAccess.supportsClockStyle(style: StandbyClockStyle): Boolean =
    uiEnabled && style in clockStyles

fun StandbyVipUiAccess.supportsAnalogStyle(style: StandbyAnalogStyle): Boolean =
    uiEnabled && style in analogStyles

fun StandbyVipUiAccess.canEditCustomBackground(): Boolean =
    uiEnabled && customBackgroundEnabled

fun StandbyVipUiAccess.canEditUiStyle(): Boolean =
    uiEnabled

/**
 * On the configured path resolveStandbyVipUiAccess never leaves clockStyles empty, so there the
 * result depends only on the two flags.
 */
fun StandbyVipUiAccess.canEditTimeFormat(): Boolean =
    uiEnabled && timeFormatEnabled && clockStyles.isNotEmpty()

/**
 * Matches effectiveStandbyStyle, which keeps minimalTextWeight and minimalTextScale only while the
 * clock style is MINIMAL.
 */
fun StandbyVipUiAccess.canEditMinimalTypography(): Boolean =
    supportsClockStyle(StandbyClockStyle.MINIMAL)

/**
 * Needs both the dedicated flag and the CITY_DUAL clock style. secondTimeZoneEnabled already
 * includes the master switch, and supportsClockStyle checks it again.
 */
fun StandbyVipUiAccess.canEditSecondTimeZone(): Boolean =
    secondTimeZoneEnabled && supportsClockStyle(StandbyClockStyle.CITY_DUAL)

/**
 * Matches effectiveStandbyStyle, which keeps the activeDigit* fields only while the clock style is
 * DIGITAL_ACTIVE.
 */
fun StandbyVipUiAccess.canEditActiveDigitStyle(): Boolean =
    supportsClockStyle(StandbyClockStyle.DIGITAL_ACTIVE)

/**
 * Matches effectiveStandbyStyle, which keeps the colorDuo* ring colors only while the clock style
 * is COLOR_DUO.
 */
fun StandbyVipUiAccess.canEditColorDuoStyle(): Boolean =
    supportsClockStyle(StandbyClockStyle.COLOR_DUO)

/**
 * Using a dial image needs the image flag and the MASCOT analog style to be allowed.
 */
fun StandbyVipUiAccess.canUseAnalogDialImage(): Boolean =
    analogImageEnabled && supportsAnalogStyle(StandbyAnalogStyle.MASCOT)

/**
 * Editing builds on use. resolveStandbyVipUiAccess already sets editAnalogImageEnabled only when
 * the dial image key is on as well.
 */
fun StandbyVipUiAccess.canEditAnalogDialImage(): Boolean =
    editAnalogImageEnabled && canUseAnalogDialImage()

/**
 * Matches effectiveStandbyStyle, which keeps mechanicalDialStyle only while the analog style is
 * ORBIT.
 */
fun StandbyVipUiAccess.canTuneMechanicalDial(): Boolean =
    supportsAnalogStyle(StandbyAnalogStyle.ORBIT)

/**
 * Same two-part gate as the standby predicates: master switch, then membership in the resolved
 * list.
 */
fun CallVipUiAccess.supportsLayout(style: CallLayoutStyle): Boolean =
    uiEnabled && style in layouts

fun CallVipUiAccess.canEditContactAvatar(): Boolean =
    uiEnabled && contactAvatarEnabled

fun CallVipUiAccess.canEditUiStyle(): Boolean =
    uiEnabled

/**
 * Same master-switch-plus-membership gate, for notification layouts.
 */
fun NotificationVipUiAccess.supportsLayout(style: NotificationLayoutStyle): Boolean =
    uiEnabled && style in layouts

fun NotificationVipUiAccess.canEditUiStyle(): Boolean =
    uiEnabled

fun NotificationVipUiAccess.canEditFontScale(): Boolean =
    uiEnabled && fontScaleEnabled

/**
 * Same master-switch-plus-membership gate, for media layouts.
 */
fun MediaVipUiAccess.supportsLayout(style: MediaLayoutStyle): Boolean =
    uiEnabled && style in layouts

fun MediaVipUiAccess.canEditUiStyle(): Boolean =
    uiEnabled

fun MediaVipUiAccess.canEditArtwork(): Boolean =
    uiEnabled && artworkEnabled

/**
 * Without a configured remote config, the access object is returned with its constructor defaults
 * and no key is read.
 */
fun SmartWindowVipPermissionConfig.resolveStandbyVipUiAccess(): StandbyVipUiAccess {
    if (!configured) return StandbyVipUiAccess()
    val enabled = isEnabled("standby_ui_enabled")
    // A list is empty unless the master key and its family key are both on. Otherwise it keeps the
    // entries whose own key is on, in the enum's declared order. getValue throws
    // NoSuchElementException for an entry missing from standbyClockStyleKeys, so a new enum entry
    // needs a key added there.
    val clockStyles = if (enabled && isEnabled("standby_ui_digital_style_enabled")) {
        StandbyClockStyle.entries.filter { style ->
            isEnabled(standbyClockStyleKeys.getValue(style))
        }
    } else {
        emptyList()
    }
    val analogStyles = if (enabled && isEnabled("standby_ui_dial_style_enabled")) {
        StandbyAnalogStyle.entries.filter { style ->
            isEnabled(standbyAnalogStyleKeys.getValue(style))
        }
    } else {
        emptyList()
    }
    // Built from the filtered lists before their fallbacks are applied. Example: digital family
    // off, dial family on with RING's key on gives [ANALOG]. If both lists are empty, the result
    // is [DIGITAL].
    val displayModes = buildList {
        if (clockStyles.isNotEmpty()) add(StandbyDisplayMode.DIGITAL)
        if (analogStyles.isNotEmpty()) add(StandbyDisplayMode.ANALOG)
    }.ifEmpty { listOf(StandbyDisplayMode.DIGITAL) }
    return StandbyVipUiAccess(
        uiEnabled = enabled,
        customBackgroundEnabled = enabled && isEnabled("standby_ui_custom_background_enabled"),
        timeFormatEnabled = enabled && isEnabled("standby_ui_time_format_enabled"),
        secondTimeZoneEnabled = enabled && isEnabled("standby_ui_second_time_zone_enabled"),
        displayModes = displayModes,
        clockStyles = clockStyles.ifEmpty { listOf(StandbyUiStyle().clockStyle) },
        analogStyles = analogStyles.ifEmpty { listOf(StandbyUiStyle().analogStyle) },
        analogImageEnabled = enabled && isEnabled("standby_ui_dial_image_enabled"),
        editAnalogImageEnabled = enabled &&
            isEnabled("standby_ui_dial_image_enabled") &&
            isEnabled("standby_ui_edit_dial_image_enabled")
    )
}

/**
 * Follows the standby resolver's shape. The master key, then the layout family key, then each
 * layout's own key from callLayoutStyleKeys. An empty result falls back to CallUiStyle's default
 * layout.
 */
fun SmartWindowVipPermissionConfig.resolveCallVipUiAccess(): CallVipUiAccess {
    if (!configured) return CallVipUiAccess()
    val enabled = isEnabled("incoming_call_ui_enabled")
    val layouts = if (enabled && isEnabled("incoming_call_ui_layout_enabled")) {
        CallLayoutStyle.entries.filter { style ->
            isEnabled(callLayoutStyleKeys.getValue(style))
        }
    } else {
        emptyList()
    }
    return CallVipUiAccess(
        uiEnabled = enabled,
        layouts = layouts.ifEmpty { listOf(CallUiStyle().layoutStyle) },
        contactAvatarEnabled = enabled && isEnabled("incoming_call_ui_contact_avatar_enabled")
    )
}

/**
 * Same three-level key check as the call resolver, using the notification keys. The font-scale
 * flag also requires the master key.
 */
fun SmartWindowVipPermissionConfig.resolveNotificationVipUiAccess(): NotificationVipUiAccess {
    if (!configured) return NotificationVipUiAccess()
    val enabled = isEnabled("notification_ui_enabled")
    val layouts = if (enabled && isEnabled("notification_ui_layout_enabled")) {
        NotificationLayoutStyle.entries.filter { style ->
            isEnabled(notificationLayoutStyleKeys.getValue(style))
        }
    } else {
        emptyList()
    }
    return NotificationVipUiAccess(
        uiEnabled = enabled,
        layouts = layouts.ifEmpty { listOf(NotificationUiStyle().layoutStyle) },
        fontScaleEnabled = enabled && isEnabled("notification_ui_font_scale_enabled")
    )
}

/**
 * Same three-level key check, using the media keys. The artwork flag also requires the master key.
 */
fun SmartWindowVipPermissionConfig.resolveMediaVipUiAccess(): MediaVipUiAccess {
    if (!configured) return MediaVipUiAccess()
    val enabled = isEnabled("media_ui_enabled")
    val layouts = if (enabled && isEnabled("media_ui_layout_enabled")) {
        MediaLayoutStyle.entries.filter { style ->
            isEnabled(mediaLayoutStyleKeys.getValue(style))
        }
    } else {
        emptyList()
    }
    return MediaVipUiAccess(
        uiEnabled = enabled,
        layouts = layouts.ifEmpty { listOf(MediaUiStyle().layoutStyle) },
        artworkEnabled = enabled && isEnabled("media_ui_artwork_enabled")
    )
}

/**
 * Resolved again on every read. Callers that check several predicates should read this once into a
 * local.
 */
val AppSettings.standbyVipUiAccess: StandbyVipUiAccess
    get() = remoteFeatureSettings.vipPermissionConfig.resolveStandbyVipUiAccess()

val AppSettings.callVipUiAccess: CallVipUiAccess
    get() = remoteFeatureSettings.vipPermissionConfig.resolveCallVipUiAccess()

val AppSettings.notificationVipUiAccess: NotificationVipUiAccess
    get() = remoteFeatureSettings.vipPermissionConfig.resolveNotificationVipUiAccess()

val AppSettings.mediaVipUiAccess: MediaVipUiAccess
    get() = remoteFeatureSettings.vipPermissionConfig.resolveMediaVipUiAccess()

/**
 * Yields the standby style the app should apply, starting from the stored standbyStyle and
 * resetting whatever the current access does not allow.
 */
val AppSettings.effectiveStandbyStyle: StandbyUiStyle
    get() {
        // Resolved before the configured check. That is harmless, because an unconfigured resolve
        // returns early without reading any key.
        val access = standbyVipUiAccess
        // With no configured remote config, the stored style passes through untouched.
        remoteFeatureSettings.vipPermissionConfig.takeIf { it.configured } ?: return standbyStyle
        // Configured but with the master switch off, every user choice is discarded and the whole
        // default style is returned.
        if (!access.uiEnabled) return StandbyUiStyle()
        val defaultStyle = StandbyUiStyle()
        // Keeps the stored mode if allowed, else prefers DIGITAL, then ANALOG. Example: stored
        // ANALOG with access [DIGITAL] gives DIGITAL. The else branch is only reached if
        // displayModes is empty.
        val displayMode = when {
            standbyStyle.displayMode in access.displayModes -> standbyStyle.displayMode
            StandbyDisplayMode.DIGITAL in access.displayModes -> StandbyDisplayMode.DIGITAL
            StandbyDisplayMode.ANALOG in access.displayModes -> StandbyDisplayMode.ANALOG
            else -> defaultStyle.displayMode
        }
        // Keeps the stored clock style if allowed, else uses the first allowed one. Example:
        // stored MINIMAL with access [S_VIEW, CITY_DUAL] gives S_VIEW. The default is only reached
        // if the list is empty.
        val clockStyle = standbyStyle.clockStyle.takeIf { it in access.clockStyles }
            ?: access.clockStyles.firstOrNull()
            ?: defaultStyle.clockStyle
        val analogStyle = standbyStyle.analogStyle.takeIf { it in access.analogStyles }
            ?: access.analogStyles.firstOrNull()
            ?: defaultStyle.analogStyle
        return standbyStyle.copy(
            displayMode = displayMode,
            clockFormat = if (access.timeFormatEnabled) standbyStyle.clockFormat else defaultStyle.clockFormat,
            clockStyle = clockStyle,
            minimalTextWeight = if (clockStyle == StandbyClockStyle.MINIMAL) {
                standbyStyle.minimalTextWeight
            } else {
                defaultStyle.minimalTextWeight
            },
            minimalTextScale = if (clockStyle == StandbyClockStyle.MINIMAL) {
                standbyStyle.minimalTextScale
            } else {
                defaultStyle.minimalTextScale
            },
            analogStyle = analogStyle,
            roamingTimeZoneId = if (access.secondTimeZoneEnabled) {
                standbyStyle.roamingTimeZoneId
            } else {
                defaultStyle.roamingTimeZoneId
            },
            backgroundStyle = if (access.customBackgroundEnabled) {
                standbyStyle.backgroundStyle
            } else {
                defaultStyle.backgroundStyle
            },
            customBackgroundUri = if (access.customBackgroundEnabled) {
                standbyStyle.customBackgroundUri
            } else {
                ""
            },
            analogDialImageUri = if (access.analogImageEnabled) {
                standbyStyle.analogDialImageUri
            } else {
                ""
            },
            analogDialImageFitMode = if (access.analogImageEnabled) {
                standbyStyle.analogDialImageFitMode
            } else {
                defaultStyle.analogDialImageFitMode
            },
            analogDialImageScale = if (access.analogImageEnabled) {
                standbyStyle.analogDialImageScale
            } else {
                defaultStyle.analogDialImageScale
            },
            analogDialImageOffsetX = if (access.analogImageEnabled) {
                standbyStyle.analogDialImageOffsetX
            } else {
                defaultStyle.analogDialImageOffsetX
            },
            analogDialImageOffsetY = if (access.analogImageEnabled) {
                standbyStyle.analogDialImageOffsetY
            } else {
                defaultStyle.analogDialImageOffsetY
            },
            analogDialImageDimAlpha = if (access.analogImageEnabled) {
                standbyStyle.analogDialImageDimAlpha
            } else {
                defaultStyle.analogDialImageDimAlpha
            },
            activeDigitMinuteColor = if (clockStyle == StandbyClockStyle.DIGITAL_ACTIVE) {
                standbyStyle.activeDigitMinuteColor
            } else {
                defaultStyle.activeDigitMinuteColor
            },
            activeDigitTextScale = if (clockStyle == StandbyClockStyle.DIGITAL_ACTIVE) {
                standbyStyle.activeDigitTextScale
            } else {
                defaultStyle.activeDigitTextScale
            },
            colorDuoUpperRingColor = if (clockStyle == StandbyClockStyle.COLOR_DUO) {
                standbyStyle.colorDuoUpperRingColor
            } else {
                defaultStyle.colorDuoUpperRingColor
            },
            colorDuoLowerRingColor = if (clockStyle == StandbyClockStyle.COLOR_DUO) {
                standbyStyle.colorDuoLowerRingColor
            } else {
                defaultStyle.colorDuoLowerRingColor
            },
            mechanicalDialStyle = if (analogStyle == StandbyAnalogStyle.ORBIT) {
                standbyStyle.mechanicalDialStyle
            } else {
                defaultStyle.mechanicalDialStyle
            }
        )
    }

/**
 * Same pass-through and default rules as the standby getter, applied to the call layout and
 * contact avatar.
 */
val AppSettings.effectiveCallStyle: CallUiStyle
    get() {
        val access = callVipUiAccess
        remoteFeatureSettings.vipPermissionConfig.takeIf { it.configured } ?: return callStyle
        if (!access.uiEnabled) return CallUiStyle()
        val defaultStyle = CallUiStyle()
        val layoutStyle = callStyle.layoutStyle.takeIf { it in access.layouts }
            ?: access.layouts.firstOrNull()
            ?: defaultStyle.layoutStyle
        return callStyle.copy(
            layoutStyle = layoutStyle,
            contactAvatarEnabled = if (access.contactAvatarEnabled) {
                callStyle.contactAvatarEnabled
            } else {
                false
            },
            contactAvatarDisplayMode = if (access.contactAvatarEnabled && callStyle.contactAvatarEnabled) {
                callStyle.contactAvatarDisplayMode
            } else {
                defaultStyle.contactAvatarDisplayMode
            }
        )
    }

/**
 * Clamps the layout like the call getter. Font scale keeps the user's value only with
 * fontScaleEnabled, else it uses the default scale.
 */
val AppSettings.effectiveNotificationStyle: NotificationUiStyle
    get() {
        val access = notificationVipUiAccess
        remoteFeatureSettings.vipPermissionConfig.takeIf { it.configured } ?: return notificationStyle
        if (!access.uiEnabled) return NotificationUiStyle()
        val defaultStyle = NotificationUiStyle()
        val layoutStyle = notificationStyle.layoutStyle.takeIf { it in access.layouts }
            ?: access.layouts.firstOrNull()
            ?: defaultStyle.layoutStyle
        return notificationStyle.copy(
            layoutStyle = layoutStyle,
            fontScale = if (access.fontScaleEnabled) {
                notificationStyle.fontScale
            } else {
                defaultStyle.fontScale
            }
        )
    }

/**
 * Clamps the layout the same way. showArtwork is forced false rather than reset to the default
 * style's value.
 */
val AppSettings.effectiveMediaStyle: MediaUiStyle
    get() {
        val access = mediaVipUiAccess
        remoteFeatureSettings.vipPermissionConfig.takeIf { it.configured } ?: return mediaStyle
        if (!access.uiEnabled) return MediaUiStyle()
        val defaultStyle = MediaUiStyle()
        val layoutStyle = mediaStyle.layoutStyle.takeIf { it in access.layouts }
            ?: access.layouts.firstOrNull()
            ?: defaultStyle.layoutStyle
        return mediaStyle.copy(
            layoutStyle = layoutStyle,
            showArtwork = if (access.artworkEnabled) mediaStyle.showArtwork else false
        )
    }

/**
 * Every StandbyClockStyle entry needs a key here, because the resolver calls getValue for each
 * entry. Map order does not matter, since the filter walks enum entries.
 */
private val standbyClockStyleKeys = mapOf(
    StandbyClockStyle.MINIMAL to "standby_ui_clock_style_minimal_enabled",
    StandbyClockStyle.S_VIEW to "standby_ui_clock_style_horizontal_enabled",
    StandbyClockStyle.TOP_HORIZONTAL to "standby_ui_clock_style_top_line_enabled",
    StandbyClockStyle.DIGITAL_ACTIVE to "standby_ui_clock_style_dynamic_enabled",
    StandbyClockStyle.COLOR_DUO to "standby_ui_clock_style_dual_ring_enabled",
    StandbyClockStyle.CITY_DUAL to "standby_ui_clock_style_dual_city_enabled"
)

/**
 * Every StandbyAnalogStyle entry must be present for the same getValue reason. MASCOT's key is
 * also what the dial-image predicates depend on.
 */
private val standbyAnalogStyleKeys = mapOf(
    StandbyAnalogStyle.CLASSIC to "standby_ui_analog_style_arabic_enabled",
    StandbyAnalogStyle.RING to "standby_ui_analog_style_markers_enabled",
    StandbyAnalogStyle.ORBIT to "standby_ui_analog_style_mechanical_enabled",
    StandbyAnalogStyle.DOTTED to "standby_ui_analog_style_dot_matrix_enabled",
    StandbyAnalogStyle.RETRO to "standby_ui_analog_style_retro_enabled",
    StandbyAnalogStyle.MASCOT to "standby_ui_analog_style_diy_enabled"
)

/**
 * Must cover every CallLayoutStyle entry, or resolveCallVipUiAccess throws once the layout family
 * key is on.
 */
private val callLayoutStyleKeys = mapOf(
    CallLayoutStyle.COMPACT to "incoming_call_ui_layout_compact_enabled",
    CallLayoutStyle.BANNER to "incoming_call_ui_layout_banner_enabled",
    CallLayoutStyle.POSTER to "incoming_call_ui_layout_poster_enabled"
)

/**
 * Must cover every NotificationLayoutStyle entry, for the same getValue reason.
 */
private val notificationLayoutStyleKeys = mapOf(
    NotificationLayoutStyle.COMPACT to "notification_ui_layout_compact_enabled",
    NotificationLayoutStyle.STACKED to "notification_ui_layout_stacked_enabled",
    NotificationLayoutStyle.HEADLINE to "notification_ui_layout_headline_enabled"
)

/**
 * Must cover every MediaLayoutStyle entry. A layout added to the enum without a key here makes
 * resolveMediaVipUiAccess throw.
 */
private val mediaLayoutStyleKeys = mapOf(
    MediaLayoutStyle.COMPACT to "media_ui_layout_compact_enabled",
    MediaLayoutStyle.CONTROLS to "media_ui_layout_default_enabled",
    MediaLayoutStyle.ALBUM to "media_ui_layout_album_enabled",
    MediaLayoutStyle.RHYTHM_GRID to "media_ui_layout_rhythm_grid_enabled",
    MediaLayoutStyle.RHYTHM_GRID_FULLSCREEN to "media_ui_layout_rhythm_grid_fullscreen_enabled",
    MediaLayoutStyle.RHYTHM_WAVE to "media_ui_layout_rhythm_wave_enabled",
    MediaLayoutStyle.RHYTHM_WAVE_FULLSCREEN to "media_ui_layout_rhythm_wave_fullscreen_enabled",
    MediaLayoutStyle.RHYTHM_PULSE to "media_ui_layout_rhythm_pulse_enabled",
    MediaLayoutStyle.RHYTHM_PULSE_FULLSCREEN to "media_ui_layout_rhythm_pulse_fullscreen_enabled",
    MediaLayoutStyle.RHYTHM_SPECTRUM to "media_ui_layout_rhythm_spectrum_enabled",
    MediaLayoutStyle.RHYTHM_SPECTRUM_FULLSCREEN to "media_ui_layout_rhythm_spectrum_fullscreen_enabled"
)
