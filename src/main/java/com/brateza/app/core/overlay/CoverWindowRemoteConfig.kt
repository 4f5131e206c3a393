/*
 * Turns a server-supplied window size, anchor and dp margins into pixel sizes, a Compose alignment
 * and per-side pixel margins for the cover window. The default spec is used instead when the
 * config is null, has a non-positive size, or does not support landscape while the display is
 * wider than tall. After either branch, a user offset in dp is applied to the margins on the
 * anchored sides, and every other margin is set to zero. describeForLog renders the raw config for
 * the trace logs.
 */
package com.brateza.app.core.overlay

import android.util.DisplayMetrics
import androidx.compose.ui.Alignment
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Sizes, margins, corner radius and padding are in dp and are converted with the display density
 * in resolveCoverWindowSpec. layoutFramework is not read there and only appears in the log line.
 */
data class CoverWindowRemoteConfig(
    val widthDp: Int,
    val heightDp: Int,
    val layoutFramework: CoverLayoutFramework = CoverLayoutFramework.SMALL_PORTRAIT,
    val anchorPosition: CoverWindowAnchorPosition = CoverWindowAnchorPosition.RIGHT_TOP,
    val marginXDp: Int = 0,
    val marginYDp: Int = 0,
    val cornerRadiusDp: Int = 18,
    val contentPaddingDp: Int = 12,
    val enableStroke: Boolean = true,
    val supportLandscape: Boolean = true,
)

internal fun resolveCoverWindowSpec(
    defaultSpec: CoverWindowSpec,
    remoteConfig: CoverWindowRemoteConfig?,
    metrics: DisplayMetrics,
    userOffsetXDp: Int = 0,
    userOffsetYDp: Int = 0,
): ResolvedCoverWindowSpec {
    /**
     * Both dimensions must be positive. If supportLandscape is false, the config is also dropped
     * on a 2000x1000 px display but kept on a square one.
     */
    val effectiveConfig = remoteConfig
        ?.takeIf { config -> config.widthDp > 0 && config.heightDp > 0 }
        ?.takeIf { config -> config.supportLandscape || metrics.heightPixels >= metrics.widthPixels }

    val resolved = if (effectiveConfig == null) {
        defaultSpec.toResolved(metrics)
    } else {
        val density = metrics.density
        // Each value is rounded on its own. For example, 10 dp at density 2.75 gives 27.5, which
        // roundToInt turns into 28.
        val marginX = (effectiveConfig.marginXDp * density).roundToInt()
        val marginY = (effectiveConfig.marginYDp * density).roundToInt()

        ResolvedCoverWindowSpec(
            widthPx = (effectiveConfig.widthDp * density).roundToInt(),
            heightPx = (effectiveConfig.heightDp * density).roundToInt(),
            alignment = when (effectiveConfig.anchorPosition) {
                CoverWindowAnchorPosition.LEFT_TOP -> Alignment.TopStart
                CoverWindowAnchorPosition.RIGHT_TOP -> Alignment.TopEnd
                CoverWindowAnchorPosition.LEFT_CENTER -> Alignment.CenterStart
                CoverWindowAnchorPosition.RIGHT_CENTER -> Alignment.CenterEnd
                CoverWindowAnchorPosition.LEFT_BOTTOM -> Alignment.BottomStart
                CoverWindowAnchorPosition.RIGHT_BOTTOM -> Alignment.BottomEnd
            },
            topMarginPx = when (effectiveConfig.anchorPosition) {
                CoverWindowAnchorPosition.LEFT_TOP,
                CoverWindowAnchorPosition.RIGHT_TOP,
                CoverWindowAnchorPosition.LEFT_CENTER,
                CoverWindowAnchorPosition.RIGHT_CENTER,
                -> marginY
                CoverWindowAnchorPosition.LEFT_BOTTOM,
                CoverWindowAnchorPosition.RIGHT_BOTTOM,
                -> 0
            },
            bottomMarginPx = when (effectiveConfig.anchorPosition) {
                CoverWindowAnchorPosition.LEFT_BOTTOM,
                CoverWindowAnchorPosition.RIGHT_BOTTOM,
                -> marginY
                else -> 0
            },
            startMarginPx = when (effectiveConfig.anchorPosition) {
                CoverWindowAnchorPosition.LEFT_TOP,
                CoverWindowAnchorPosition.LEFT_CENTER,
                CoverWindowAnchorPosition.LEFT_BOTTOM,
                -> marginX
                else -> 0
            },
            endMarginPx = when (effectiveConfig.anchorPosition) {
                CoverWindowAnchorPosition.RIGHT_TOP,
                CoverWindowAnchorPosition.RIGHT_CENTER,
                CoverWindowAnchorPosition.RIGHT_BOTTOM,
                -> marginX
                else -> 0
            },
            cornerRadiusPx = (effectiveConfig.cornerRadiusDp * density).roundToInt(),
            contentPaddingPx = (effectiveConfig.contentPaddingDp * density).roundToInt(),
            enableStroke = effectiveConfig.enableStroke,
        )
    }

    return resolved.applyUserOffset(userOffsetXDp, userOffsetYDp, metrics.density)
}

/**
 * A positive offset increases the start and top margins and decreases the end and bottom margins.
 * Each result is clamped at 0.
 */
private fun ResolvedCoverWindowSpec.applyUserOffset(
    userOffsetXDp: Int,
    userOffsetYDp: Int,
    density: Float,
): ResolvedCoverWindowSpec {
    val offsetXPx = (userOffsetXDp * density).roundToInt()
    val offsetYPx = (userOffsetYDp * density).roundToInt()
    return copy(
        topMarginPx = if (alignment == Alignment.BottomStart || alignment == Alignment.BottomEnd) {
            0
        } else {
            max(0, topMarginPx + offsetYPx)
        },
        bottomMarginPx = if (alignment == Alignment.BottomStart || alignment == Alignment.BottomEnd) {
            // Example: a bottom margin of 28 px and an offsetY of 40 px gives max(0, -12) = 0, so
            // the margin never goes negative.
            max(0, bottomMarginPx - offsetYPx)
        } else {
            0
        },
        startMarginPx = if (
            alignment == Alignment.TopStart ||
            alignment == Alignment.CenterStart ||
            alignment == Alignment.BottomStart
        ) {
            max(0, startMarginPx + offsetXPx)
        } else {
            0
        },
        endMarginPx = if (
            alignment == Alignment.TopEnd ||
            alignment == Alignment.CenterEnd ||
            alignment == Alignment.BottomEnd
        ) {
            max(0, endMarginPx - offsetXPx)
        } else {
            0
        },
    )
}

/**
 * One line for the trace logs; "default" when no remote config is set.
 */
internal fun CoverWindowRemoteConfig?.describeForLog(): String {
    if (this == null) return "default"
    // Enum values are printed as their server strings, so the line reads in the same format the
    // server uses.
    return "${widthDp}x${heightDp}dp framework=${layoutFramework.serverValue} anchor=${anchorPosition.serverValue} " +
        "margin=${marginXDp},${marginYDp} corner=$cornerRadiusDp padding=$contentPaddingDp " +
        "stroke=$enableStroke landscape=$supportLandscape"
}
