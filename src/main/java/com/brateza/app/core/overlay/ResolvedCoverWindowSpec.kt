/*
 * Resolved pixel geometry for the cover window: size, four margins, corner radius, content
 * padding, stroke flag and a Compose placement alignment.
 */
package com.brateza.app.core.overlay

import androidx.compose.ui.Alignment

internal data class ResolvedCoverWindowSpec(
    val widthPx: Int,
    val heightPx: Int,
    val topMarginPx: Int,
    val bottomMarginPx: Int,
    val startMarginPx: Int,
    val endMarginPx: Int,
    val cornerRadiusPx: Int,
    val contentPaddingPx: Int,
    val enableStroke: Boolean,
    val alignment: Alignment
)
