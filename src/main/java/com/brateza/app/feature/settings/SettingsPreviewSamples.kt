/*
 * Builds sample cover-screen payloads for the settings preview and turns the settings enums into
 * localized labels and descriptions. Each sample payload starts from sampleStandbyPayload, which
 * copies the styles being edited onto EMPTY; the call, notification and media samples then add
 * fixed demo content taken from string resources. The media helpers split MediaLayoutStyle into a
 * cover group (COMPACT, CONTROLS, ALBUM) and a rhythm group (the eight RHYTHM_* styles).
 * showArtwork decides which group is active, and the resolve functions pick a fallback style when
 * a style from the other group is passed in. The functions keep no state and read only resources
 * through the Context.
 */
package com.brateza.app.feature.settings

import android.content.Context
import com.brateza.app.R
import com.brateza.app.core.data.CallAvatarDisplayMode
import com.brateza.app.core.data.CallLayoutStyle
import com.brateza.app.core.data.MediaLayoutStyle
import com.brateza.app.core.data.MediaUiStyle
import com.brateza.app.core.data.MediaVipUiAccess
import com.brateza.app.core.data.NotificationFontScale
import com.brateza.app.core.data.NotificationLayoutStyle
import com.brateza.app.core.data.StandbyDisplayMode
import com.brateza.app.core.data.canEditArtwork
import com.brateza.app.core.data.supportsLayout
import com.brateza.app.core.overlay.CoverHostPayload
import java.util.Locale

/**
 * Every sample payload starts from EMPTY, so fields not copied here keep their EMPTY values (the
 * preview page itself is chosen by the viewport's preview mode). The user's current brightness and
 * per-feature styles are carried in so the preview follows the settings being edited.
 */
fun sampleStandbyPayload(uiState: SettingsUiState): CoverHostPayload {
    return CoverHostPayload.EMPTY.copy(
        coverWindowRemoteConfig = uiState.coverWindowRemoteConfig,
        coverWindowBrightness = uiState.coverWindowBrightness,
        standbyStyle = uiState.standbyStyle,
        callStyle = uiState.callStyle,
        notificationStyle = uiState.notificationStyle,
        mediaStyle = uiState.mediaStyle
    )
}

/**
 * Builds on the standby sample so the call card uses the current call style, then marks a ringing
 * incoming call; the avatar URI uses the android.resource scheme with the package name and the
 * numeric drawable ID, so it points at the bundled default avatar and needs no contact lookup.
 */
fun sampleCallPayload(context: Context, uiState: SettingsUiState): CoverHostPayload {
    return sampleStandbyPayload(uiState).copy(
        incomingCallEnabled = true,
        callState = "RINGING",
        callNumber = "18888888888",
        callContactName = context.getString(R.string.preview_call_contact_name),
        callContactAvatarUri = "android.resource://com.brateza.app/${R.drawable.call_avatar_default}"
    )
}

/**
 * Turns on the notification section with localized demo app, title and text, keeping the
 * notification style copied from the current settings.
 */
fun sampleNotificationPayload(context: Context, uiState: SettingsUiState): CoverHostPayload {
    return sampleStandbyPayload(uiState).copy(
        notificationEnabled = true,
        notificationApp = context.getString(R.string.preview_notification_app),
        notificationTitle = context.getString(R.string.preview_notification_title),
        notificationText = context.getString(R.string.preview_notification_text)
    )
}

/**
 * mediaStyle defaults to the user's saved style, but a caller can pass another one to preview a
 * candidate; with useCompatiblePreviewLayout false the style is shown exactly as given, so COMPACT
 * with showArtwork true stays COMPACT instead of becoming CONTROLS.
 */
fun sampleMediaPayload(
    context: Context,
    uiState: SettingsUiState,
    mediaStyle: MediaUiStyle = uiState.mediaStyle,
    useCompatiblePreviewLayout: Boolean = true
): CoverHostPayload {
    // Worked cases: ALBUM with showArtwork false becomes COMPACT, COMPACT with showArtwork true
    // becomes CONTROLS, and RHYTHM_WAVE with showArtwork true is left unchanged.
    val previewMediaStyle = if (useCompatiblePreviewLayout) {
        mediaStyle.copy(
            layoutStyle = resolveMediaPreviewLayout(mediaStyle.layoutStyle, mediaStyle.showArtwork)
        )
    } else {
        mediaStyle
    }
    // mediaIsPlaying is fixed to true, so the preview always shows the playing state.
    return sampleStandbyPayload(uiState).copy(
        mediaEnabled = true,
        mediaApp = context.getString(R.string.preview_media_app),
        mediaTitle = context.getString(R.string.preview_media_title),
        mediaArtist = context.getString(R.string.preview_media_artist),
        mediaIsPlaying = true,
        mediaStyle = previewMediaStyle
    )
}

// Without artwork the preview always uses the compact layout; with artwork, compact is shown as controls.
private fun resolveMediaPreviewLayout(
    layoutStyle: MediaLayoutStyle,
    showArtwork: Boolean
): MediaLayoutStyle {
    if (!showArtwork) {
        return MediaLayoutStyle.COMPACT
    }
    return when (layoutStyle) {
        MediaLayoutStyle.COMPACT -> MediaLayoutStyle.CONTROLS
        else -> layoutStyle
    }
}

/**
 * Uses enum declaration order and drops only COMPACT, so any entry later added to MediaLayoutStyle
 * shows up here automatically, unlike the fixed lists below.
 */
fun mediaArtworkLayoutOptions(): List<MediaLayoutStyle> {
    return MediaLayoutStyle.entries.filterNot { it == MediaLayoutStyle.COMPACT }
}

/**
 * Keeps showArtwork in step with the layout: COMPACT forces it off and every other layout forces
 * it on. The result therefore passes through resolveMediaPreviewLayout unchanged, because COMPACT
 * without artwork stays COMPACT and non-COMPACT styles with artwork are kept.
 */
fun mediaPreviewStyleForLayout(
    baseStyle: MediaUiStyle,
    layoutStyle: MediaLayoutStyle
): MediaUiStyle {
    return if (layoutStyle == MediaLayoutStyle.COMPACT) {
        baseStyle.copy(
            layoutStyle = MediaLayoutStyle.COMPACT,
            showArtwork = false
        )
    } else {
        baseStyle.copy(
            layoutStyle = layoutStyle,
            showArtwork = true
        )
    }
}

/**
 * Only the eight listed RHYTHM_* entries count; any other entry, including one added later, falls
 * to else and is treated as a cover layout.
 */
fun isMediaRhythmLayout(style: MediaLayoutStyle): Boolean {
    return when (style) {
        MediaLayoutStyle.RHYTHM_GRID,
        MediaLayoutStyle.RHYTHM_GRID_FULLSCREEN,
        MediaLayoutStyle.RHYTHM_WAVE,
        MediaLayoutStyle.RHYTHM_WAVE_FULLSCREEN,
        MediaLayoutStyle.RHYTHM_PULSE,
        MediaLayoutStyle.RHYTHM_PULSE_FULLSCREEN,
        MediaLayoutStyle.RHYTHM_SPECTRUM,
        MediaLayoutStyle.RHYTHM_SPECTRUM_FULLSCREEN -> true
        else -> false
    }
}

/**
 * The cover and rhythm groups exclude each other, and with showArtwork false neither is enabled;
 * for example showArtwork true with RHYTHM_PULSE enables only the rhythm group.
 */
fun isMediaCoverGroupEnabled(
    showArtwork: Boolean,
    style: MediaLayoutStyle
): Boolean {
    return showArtwork && !isMediaRhythmLayout(style)
}

fun isMediaRhythmGroupEnabled(
    showArtwork: Boolean,
    style: MediaLayoutStyle
): Boolean {
    return showArtwork && isMediaRhythmLayout(style)
}

/**
 * Only ALBUM is kept; COMPACT and every rhythm style resolve to CONTROLS, so the cover group
 * always lands on a layout that shows artwork.
 */
fun resolveMediaCoverGroupLayout(style: MediaLayoutStyle): MediaLayoutStyle {
    return when (style) {
        MediaLayoutStyle.ALBUM -> MediaLayoutStyle.ALBUM
        else -> MediaLayoutStyle.CONTROLS
    }
}

/**
 * Each rhythm style maps to itself, RHYTHM_GRID included through else; any cover style, such as
 * ALBUM, falls back to RHYTHM_GRID.
 */
fun resolveMediaRhythmGroupLayout(style: MediaLayoutStyle): MediaLayoutStyle {
    return when (style) {
        MediaLayoutStyle.RHYTHM_GRID_FULLSCREEN -> MediaLayoutStyle.RHYTHM_GRID_FULLSCREEN
        MediaLayoutStyle.RHYTHM_WAVE -> MediaLayoutStyle.RHYTHM_WAVE
        MediaLayoutStyle.RHYTHM_WAVE_FULLSCREEN -> MediaLayoutStyle.RHYTHM_WAVE_FULLSCREEN
        MediaLayoutStyle.RHYTHM_PULSE -> MediaLayoutStyle.RHYTHM_PULSE
        MediaLayoutStyle.RHYTHM_PULSE_FULLSCREEN -> MediaLayoutStyle.RHYTHM_PULSE_FULLSCREEN
        MediaLayoutStyle.RHYTHM_SPECTRUM -> MediaLayoutStyle.RHYTHM_SPECTRUM
        MediaLayoutStyle.RHYTHM_SPECTRUM_FULLSCREEN -> MediaLayoutStyle.RHYTHM_SPECTRUM_FULLSCREEN
        else -> MediaLayoutStyle.RHYTHM_GRID
    }
}

/**
 * Unlike mediaArtworkLayoutOptions, this list includes COMPACT, and its order is fixed here rather
 * than taken from the enum.
 */
fun mediaCoverLayoutOptions(): List<MediaLayoutStyle> {
    return listOf(
        MediaLayoutStyle.COMPACT,
        MediaLayoutStyle.CONTROLS,
        MediaLayoutStyle.ALBUM
    )
}

/**
 * Holds the same eight styles as isMediaRhythmLayout; a new rhythm style must be added in both
 * places to be offered and classified consistently.
 */
fun mediaRhythmLayoutOptions(): List<MediaLayoutStyle> {
    return listOf(
        MediaLayoutStyle.RHYTHM_GRID,
        MediaLayoutStyle.RHYTHM_GRID_FULLSCREEN,
        MediaLayoutStyle.RHYTHM_WAVE,
        MediaLayoutStyle.RHYTHM_WAVE_FULLSCREEN,
        MediaLayoutStyle.RHYTHM_PULSE,
        MediaLayoutStyle.RHYTHM_PULSE_FULLSCREEN,
        MediaLayoutStyle.RHYTHM_SPECTRUM,
        MediaLayoutStyle.RHYTHM_SPECTRUM_FULLSCREEN
    )
}

/**
 * Same mapping as the artwork branch of resolveMediaPreviewLayout: COMPACT is replaced by CONTROLS
 * and every other style is kept.
 */
fun resolveMediaArtworkSelectedLayout(style: MediaLayoutStyle): MediaLayoutStyle {
    return when (style) {
        MediaLayoutStyle.COMPACT -> MediaLayoutStyle.CONTROLS
        else -> style
    }
}

/**
 * Two gates: the access must support the layout at all, and then only COMPACT is allowed without
 * artwork editing. For example, supported ALBUM with canEditArtwork false returns false, while
 * supported COMPACT returns true.
 */
fun canUseMediaLayoutOption(
    access: MediaVipUiAccess,
    style: MediaLayoutStyle
): Boolean {
    if (!access.supportsLayout(style)) return false
    return style == MediaLayoutStyle.COMPACT || access.canEditArtwork()
}

/**
 * The when has no else, so adding a MediaLayoutStyle entry breaks compilation until a label is
 * added; COMPACT takes the media_layout_default string and CONTROLS takes media_layout_compact.
 */
fun mediaLayoutLabel(context: Context, style: MediaLayoutStyle): String = when (style) {
    MediaLayoutStyle.COMPACT -> context.getString(R.string.media_layout_default)
    MediaLayoutStyle.CONTROLS -> context.getString(R.string.media_layout_compact)
    MediaLayoutStyle.ALBUM -> context.getString(R.string.media_layout_album)
    MediaLayoutStyle.RHYTHM_GRID -> context.getString(R.string.media_layout_rhythm_grid)
    MediaLayoutStyle.RHYTHM_GRID_FULLSCREEN -> context.getString(R.string.media_layout_rhythm_grid_fullscreen)
    MediaLayoutStyle.RHYTHM_WAVE -> context.getString(R.string.media_layout_rhythm_wave)
    MediaLayoutStyle.RHYTHM_WAVE_FULLSCREEN -> context.getString(R.string.media_layout_rhythm_wave_fullscreen)
    MediaLayoutStyle.RHYTHM_PULSE -> context.getString(R.string.media_layout_rhythm_pulse)
    MediaLayoutStyle.RHYTHM_PULSE_FULLSCREEN -> context.getString(R.string.media_layout_rhythm_pulse_fullscreen)
    MediaLayoutStyle.RHYTHM_SPECTRUM -> context.getString(R.string.media_layout_rhythm_spectrum)
    MediaLayoutStyle.RHYTHM_SPECTRUM_FULLSCREEN -> context.getString(R.string.media_layout_rhythm_spectrum_fullscreen)
}

/**
 * The three cover styles are described by artwork size: none for COMPACT, small for CONTROLS and
 * large for ALBUM.
 */
fun mediaLayoutDescription(context: Context, style: MediaLayoutStyle): String = when (style) {
    MediaLayoutStyle.COMPACT -> context.getString(R.string.media_desc_no_artwork)
    MediaLayoutStyle.CONTROLS -> context.getString(R.string.media_desc_small_artwork)
    MediaLayoutStyle.ALBUM -> context.getString(R.string.media_desc_large_artwork)
    MediaLayoutStyle.RHYTHM_GRID -> context.getString(R.string.media_desc_rhythm_grid)
    MediaLayoutStyle.RHYTHM_GRID_FULLSCREEN -> context.getString(R.string.media_desc_rhythm_grid_fullscreen)
    MediaLayoutStyle.RHYTHM_WAVE -> context.getString(R.string.media_desc_rhythm_wave)
    MediaLayoutStyle.RHYTHM_WAVE_FULLSCREEN -> context.getString(R.string.media_desc_rhythm_wave_fullscreen)
    MediaLayoutStyle.RHYTHM_PULSE -> context.getString(R.string.media_desc_rhythm_pulse)
    MediaLayoutStyle.RHYTHM_PULSE_FULLSCREEN -> context.getString(R.string.media_desc_rhythm_pulse_fullscreen)
    MediaLayoutStyle.RHYTHM_SPECTRUM -> context.getString(R.string.media_desc_rhythm_spectrum)
    MediaLayoutStyle.RHYTHM_SPECTRUM_FULLSCREEN -> context.getString(R.string.media_desc_rhythm_spectrum_fullscreen)
}

/**
 * NORMAL maps to the notification_scale_medium string; the when is exhaustive like the other label
 * functions.
 */
fun notificationFontScaleLabel(context: Context, scale: NotificationFontScale): String = when (scale) {
    NotificationFontScale.SMALL -> context.getString(R.string.notification_scale_small)
    NotificationFontScale.NORMAL -> context.getString(R.string.notification_scale_medium)
    NotificationFontScale.LARGE -> context.getString(R.string.notification_scale_large)
}

/**
 * Each notification layout has its own label string, with no else branch to hide a new entry.
 */
fun notificationLayoutLabel(context: Context, style: NotificationLayoutStyle): String = when (style) {
    NotificationLayoutStyle.COMPACT -> context.getString(R.string.notification_layout_compact)
    NotificationLayoutStyle.STACKED -> context.getString(R.string.notification_layout_stacked)
    NotificationLayoutStyle.HEADLINE -> context.getString(R.string.notification_layout_headline)
}

/**
 * The descriptions follow the scale: SMALL uses the compact text and NORMAL the default text.
 */
fun notificationFontScaleDescription(context: Context, scale: NotificationFontScale): String = when (scale) {
    NotificationFontScale.SMALL -> context.getString(R.string.notification_desc_compact)
    NotificationFontScale.NORMAL -> context.getString(R.string.notification_desc_default)
    NotificationFontScale.LARGE -> context.getString(R.string.notification_desc_large)
}

/**
 * The descriptions name the arrangement: single line for COMPACT, vertical for STACKED and title
 * first for HEADLINE.
 */
fun notificationLayoutDescription(context: Context, style: NotificationLayoutStyle): String = when (style) {
    NotificationLayoutStyle.COMPACT -> context.getString(R.string.notification_layout_desc_single)
    NotificationLayoutStyle.STACKED -> context.getString(R.string.notification_layout_desc_vertical)
    NotificationLayoutStyle.HEADLINE -> context.getString(R.string.notification_layout_desc_title_first)
}

/**
 * Labels for the three call card layouts; these pair with callLayoutDescription below.
 */
fun callLayoutLabel(context: Context, style: CallLayoutStyle): String = when (style) {
    CallLayoutStyle.COMPACT -> context.getString(R.string.call_layout_compact)
    CallLayoutStyle.BANNER -> context.getString(R.string.call_layout_banner)
    CallLayoutStyle.POSTER -> context.getString(R.string.call_layout_poster)
}

/**
 * COMPACT is described as info first, BANNER as a horizontal expansion and POSTER as a visual
 * emphasis.
 */
fun callLayoutDescription(context: Context, style: CallLayoutStyle): String = when (style) {
    CallLayoutStyle.COMPACT -> context.getString(R.string.call_desc_info_first)
    CallLayoutStyle.BANNER -> context.getString(R.string.call_desc_horizontal_expansion)
    CallLayoutStyle.POSTER -> context.getString(R.string.call_desc_visual_emphasis)
}

/**
 * AVATAR and BACKGROUND each get their own label string for the avatar display choice.
 */
fun callAvatarDisplayModeLabel(context: Context, mode: CallAvatarDisplayMode): String = when (mode) {
    CallAvatarDisplayMode.AVATAR -> context.getString(R.string.call_avatar_avatar)
    CallAvatarDisplayMode.BACKGROUND -> context.getString(R.string.call_avatar_background)
}

/**
 * Descriptions pair one to one with the labels in callAvatarDisplayModeLabel.
 */
fun callAvatarDisplayDescription(context: Context, mode: CallAvatarDisplayMode): String = when (mode) {
    CallAvatarDisplayMode.AVATAR -> context.getString(R.string.call_avatar_desc_avatar)
    CallAvatarDisplayMode.BACKGROUND -> context.getString(R.string.call_avatar_desc_background)
}

/**
 * Labels for the two standby clock modes, digital and analog.
 */
fun standbyDisplayModeLabel(context: Context, mode: StandbyDisplayMode): String = when (mode) {
    StandbyDisplayMode.DIGITAL -> context.getString(R.string.standby_display_digital)
    StandbyDisplayMode.ANALOG -> context.getString(R.string.standby_display_analog)
}

/**
 * DIGITAL is described as time first and ANALOG as dial first.
 */
fun standbyDisplayModeDescription(context: Context, mode: StandbyDisplayMode): String = when (mode) {
    StandbyDisplayMode.DIGITAL -> context.getString(R.string.standby_display_desc_time_first)
    StandbyDisplayMode.ANALOG -> context.getString(R.string.standby_display_desc_dial_first)
}

/**
 * Trims the value, then returns the fallback string when nothing is left, otherwise up to the
 * first two characters in upper case. Locale.ROOT keeps the result independent of the device
 * language. Examples: "  anna " gives "AN", "x" gives "X", and "   " gives the fallback. take
 * counts UTF-16 units, so a character outside the Basic Multilingual Plane uses both slots.
 */
fun initialsOf(context: Context, value: String): String {
    val compact = value.trim()
    if (compact.isBlank()) {
        return context.getString(R.string.standby_initials_fallback)
    }
    return when {
        compact.length == 1 -> compact.uppercase(Locale.ROOT)
        else -> compact.take(2).uppercase(Locale.ROOT)
    }
}
