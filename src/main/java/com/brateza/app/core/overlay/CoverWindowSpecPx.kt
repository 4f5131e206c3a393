/*
 * Holds the pixel form of CoverWindowSpec that toPx builds, with each millimetre measure rounded
 * to whole pixels.
 */
package com.brateza.app.core.overlay

data class CoverWindowSpecPx(
    val widthPx: Int,
    val heightPx: Int,
    val topMarginPx: Int,
    val endMarginPx: Int,
    val cornerRadiusPx: Int,
    val horizontalPaddingPx: Int,
    val topPaddingPx: Int,
    val bottomPaddingPx: Int,
    val statusHorizontalPaddingPx: Int,
    val statusVerticalPaddingPx: Int,
    val statusCornerRadiusPx: Int,
)
