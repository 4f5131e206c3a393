/*
 * Groups a layout framework with its design viewport width, height and content padding, all in dp.
 */
package com.brateza.app.core.overlay

internal data class CoverViewportFrameworkSpec(
    val layoutFramework: CoverLayoutFramework,
    val designViewportWidthDp: Int,
    val designViewportHeightDp: Int,
    val designContentPaddingDp: Int
)
