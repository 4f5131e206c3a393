/*
 * Describes a floating window's size, margins, corner radii and paddings in physical millimetres
 * and converts them to device pixels. toPx scales each horizontal measure by the screen's xdpi and
 * each vertical one by ydpi, so the window keeps its physical size even when the two densities
 * differ. toResolved calls toPx and keeps only the size, top and end margins and corner radius. It
 * adds a dp-based content padding, a stroke and top-end alignment.
 */
package com.brateza.app.core.overlay

import android.util.DisplayMetrics
import androidx.compose.ui.Alignment
import kotlin.math.roundToInt

data class CoverWindowSpec(
    val widthMm: Float,
    val heightMm: Float,
    val topMarginMm: Float,
    val endMarginMm: Float,
    val cornerRadiusMm: Float,
    val horizontalPaddingMm: Float,
    val topPaddingMm: Float,
    val bottomPaddingMm: Float,
    val statusHorizontalPaddingMm: Float,
    val statusVerticalPaddingMm: Float,
    val statusCornerRadiusMm: Float,
) {
    /**
     * Each value is rounded to the nearest whole pixel on its own, so the rounded parts need not
     * add up to the rounded whole. Both corner radii use the horizontal density.
     */
    fun toPx(metrics: DisplayMetrics): CoverWindowSpecPx = CoverWindowSpecPx(
        widthPx = metrics.mmToPxX(widthMm),
        heightPx = metrics.mmToPxY(heightMm),
        topMarginPx = metrics.mmToPxY(topMarginMm),
        endMarginPx = metrics.mmToPxX(endMarginMm),
        cornerRadiusPx = metrics.mmToPxX(cornerRadiusMm),
        horizontalPaddingPx = metrics.mmToPxX(horizontalPaddingMm),
        topPaddingPx = metrics.mmToPxY(topPaddingMm),
        bottomPaddingPx = metrics.mmToPxY(bottomPaddingMm),
        statusHorizontalPaddingPx = metrics.mmToPxX(statusHorizontalPaddingMm),
        statusVerticalPaddingPx = metrics.mmToPxY(statusVerticalPaddingMm),
        statusCornerRadiusPx = metrics.mmToPxX(statusCornerRadiusMm),
    )

    /**
     * The window sits top end, so its bottom and start margins are zero. The content padding uses
     * density-independent dp rather than millimetres.
     */
    internal fun toResolved(metrics: DisplayMetrics): ResolvedCoverWindowSpec {
        val px = toPx(metrics)
        return ResolvedCoverWindowSpec(
            widthPx = px.widthPx,
            heightPx = px.heightPx,
            topMarginPx = px.topMarginPx,
            bottomMarginPx = 0,
            startMarginPx = 0,
            endMarginPx = px.endMarginPx,
            cornerRadiusPx = px.cornerRadiusPx,
            contentPaddingPx = dpToPx(DEFAULT_CONTENT_PADDING_DP, metrics),
            enableStroke = true,
            alignment = Alignment.TopEnd,
        )
    }

    companion object {
        private const val DEFAULT_CONTENT_PADDING_DP = 12
        /**
         * Millimetres per inch; dividing a dpi by it gives pixels per millimetre.
         */
        private const val MM_PER_INCH = 25.4f

        /**
         * Portrait window, 27 by 43 mm, inset 3 mm from the top and end edges.
         */
        val DefaultCoverWindow = CoverWindowSpec(
            widthMm = 27.0f,
            heightMm = 43.0f,
            topMarginMm = 3.0f,
            endMarginMm = 3.0f,
            cornerRadiusMm = 3.6f,
            horizontalPaddingMm = 2.4f,
            topPaddingMm = 2.6f,
            bottomPaddingMm = 2.8f,
            statusHorizontalPaddingMm = 1.6f,
            statusVerticalPaddingMm = 0.8f,
            statusCornerRadiusMm = 8f,
        )

        /**
         * For example, 27 mm at xdpi 400 gives 27 * 400 / 25.4 ≈ 425.2, which rounds to 425 px.
         */
        private fun DisplayMetrics.mmToPxX(mm: Float): Int = (mm * xdpi / MM_PER_INCH).roundToInt()
        private fun DisplayMetrics.mmToPxY(mm: Float): Int = (mm * ydpi / MM_PER_INCH).roundToInt()
        /**
         * Scales by logical density rather than dpi, so 12 dp at density 2.75 gives 33 px.
         */
        private fun dpToPx(dp: Int, metrics: DisplayMetrics): Int = (dp * metrics.density).roundToInt()
    }
}
