/*
 * Width and height of a home preview viewport in dp.
 */
package com.brateza.app.feature.home

internal data class HomePreviewViewportSize(
    val widthDp: Int,
    val heightDp: Int
)
