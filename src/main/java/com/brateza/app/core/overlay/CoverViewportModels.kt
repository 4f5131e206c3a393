/*
 * Chooses which cover modes the pager shows and which one it opens on, and maps modes and UI
 * styles to four-colour AccentPalette values. resolvePagerModel reads the host payload. A preview
 * mode overrides everything, and an inactive payload or an open cover gets one fixed page.
 * Otherwise each enabled feature that has content adds a page. Each per-style overload returns the
 * neutral palette, while the CoverAccentStyle and custom-colour overloads build tinted ones.
 */
package com.brateza.app.core.overlay

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp

import com.brateza.app.core.data.CallUiStyle
import com.brateza.app.core.data.CoverAccentStyle
import com.brateza.app.core.data.MediaLayoutStyle
import com.brateza.app.core.data.MediaUiStyle
import com.brateza.app.core.data.NotificationUiStyle
import com.brateza.app.core.data.StandbyUiStyle

const val FORCE_STANDBY_PURE_BLACK = false

/**
 * The colours a viewport page takes from its style's accent: a translucent container, the content
 * colour, a glow and the border.
 */
data class AccentPalette(
    val container: Color,
    val content: Color,
    val glow: Color,
    val border: Color,
)

internal fun CoverHostPayload.resolvePagerModel(previewMode: CoverViewportPreviewMode? = null): CoverPagerModel {
    /**
     * A preview shows exactly one page, already selected, whatever the payload holds.
     */
    if (previewMode != null) {
        val mode = previewMode.toCoverMode()
        return CoverPagerModel(listOf(mode), mode)
    }
    /**
     * Activation is checked before the cover state, so an inactive payload shows only SETUP even
     * with the cover closed.
     */
    if (!isActivated) return CoverPagerModel(listOf(CoverMode.SETUP), CoverMode.SETUP)
    if (!isCoverClosed) return CoverPagerModel(listOf(CoverMode.WAITING), CoverMode.WAITING)

    /**
     * Pages keep this fixed order, standby, notification, media, call, whatever the default turns
     * out to be.
     */
    val modes = buildList {
        if (standbyWindowEnabled) add(CoverMode.STANDBY)
        if (notificationEnabled && hasNotificationContent()) add(CoverMode.NOTIFICATION)
        if (mediaEnabled && mediaTitle.isNotBlank()) add(CoverMode.MEDIA)
        // A call counts only while callState is exactly RINGING or OFFHOOK; any other string,
        // including another casing, adds no page.
        if (incomingCallEnabled && (callState == "RINGING" || callState == "OFFHOOK")) add(CoverMode.CALL)
    }
    // Calls win over playing media, then notifications, then standby.
    val defaultMode = when {
        incomingCallEnabled && (callState == "RINGING" || callState == "OFFHOOK") -> CoverMode.CALL
        // Media must be playing to become the default, but a paused track with a title still gets
        // its own page.
        mediaEnabled && mediaTitle.isNotBlank() && mediaIsPlaying -> CoverMode.MEDIA
        notificationEnabled && hasNotificationContent() -> CoverMode.NOTIFICATION
        standbyWindowEnabled -> CoverMode.STANDBY
        else -> CoverMode.WAITING
    }
    /**
     * When no feature qualifies, the list falls back to a single WAITING page, and every branch
     * above is then false, so defaultMode is WAITING too.
     */
    return CoverPagerModel(modes.ifEmpty { listOf(CoverMode.WAITING) }, defaultMode)
}

internal fun CoverHostPayload.hasNotificationContent(): Boolean {
    // Any one non-blank field is enough; text made only of whitespace counts as empty.
    return notificationApp.isNotBlank() || notificationTitle.isNotBlank() || notificationText.isNotBlank()
}

internal fun accentPaletteForMode(mode: CoverMode, payload: CoverHostPayload): AccentPalette {
    // SETUP, WAITING and STANDBY all fall to the else branch and take the standby style.
    return when (mode) {
        CoverMode.CALL -> accentPalette(payload.callStyle)
        CoverMode.MEDIA -> accentPalette(payload.mediaStyle)
        CoverMode.NOTIFICATION -> accentPalette(payload.notificationStyle)
        else -> accentPalette(payload.standbyStyle)
    }
}

internal fun CoverViewportPreviewMode.toCoverMode(): CoverMode {
    return when (this) {
        CoverViewportPreviewMode.SETUP -> CoverMode.SETUP
        CoverViewportPreviewMode.WAITING -> CoverMode.WAITING
        CoverViewportPreviewMode.STANDBY -> CoverMode.STANDBY
        CoverViewportPreviewMode.CALL -> CoverMode.CALL
        CoverViewportPreviewMode.NOTIFICATION -> CoverMode.NOTIFICATION
        CoverViewportPreviewMode.MEDIA -> CoverMode.MEDIA
    }
}

internal fun accentPalette(style: CoverAccentStyle): AccentPalette {
    return when (style) {
        CoverAccentStyle.MINT -> AccentPalette(
            Color(0x335AF1CA),
            Color(0xFF9EF6E0),
            Color(0x6676F0C2),
            Color(0xFF1B5E4C),
        )

        CoverAccentStyle.AMBER -> AccentPalette(
            Color(0x33FFB15C),
            Color(0xFFFFCC8C),
            Color(0x66FFB86D),
            Color(0xFF6D4320),
        )

        CoverAccentStyle.ICE -> AccentPalette(
            Color(0x3388D2FF),
            Color(0xFFC4E8FF),
            Color(0x669FD9FF),
            Color(0xFF244B68),
        )
    }
}

internal fun accentPalette(style: CallUiStyle): AccentPalette = neutralAccentPalette()

internal fun accentPalette(style: StandbyUiStyle): AccentPalette = neutralAccentPalette()

internal fun accentPalette(style: NotificationUiStyle): AccentPalette = neutralAccentPalette()

internal fun accentPalette(style: MediaUiStyle): AccentPalette = neutralAccentPalette()

internal fun accentPalette(
    defaultStyle: CoverAccentStyle,
    customAccentEnabled: Boolean,
    customAccentColor: Int,
): AccentPalette {
    // With the custom accent off, the result is the neutral palette, the same one the per-style
    // overloads return.
    if (!customAccentEnabled) return neutralAccentPalette()
    val accent = Color(customAccentColor)
    // Each fraction is the share of the way toward the target colour, so 0.16 keeps the glow near
    // the accent, and 0.34 lightens the content more.
    val soft = lerp(accent, Color.White, 0.16f)
    return AccentPalette(
        accent.copy(alpha = 0.38f),
        lerp(accent, Color.White, 0.34f),
        soft.copy(alpha = 0.82f),
        lerp(accent, Color.Black, 0.32f),
    )
}

internal fun neutralAccentPalette(): AccentPalette {
    return AccentPalette(
        Color(0xFF1A1D22).copy(alpha = 0.32f),
        Color(0xFFE3E6EB),
        Color(0xFF2A2F36).copy(alpha = 0.72f),
        Color(0xFF0F1115),
    )
}

/**
 * Hiding artwork always forces COMPACT; with artwork shown, the requested style passes through
 * unchanged.
 */
internal fun resolvedMediaLayout(style: MediaLayoutStyle, showArtwork: Boolean): MediaLayoutStyle {
    return if (showArtwork) style else MediaLayoutStyle.COMPACT
}
