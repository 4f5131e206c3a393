/*
 * Color set with seven named roles for drawing a standby overlay panel and its accents.
 */
package com.brateza.app.core.overlay

import androidx.compose.ui.graphics.Color

data class StandbyPalette(
    val primary: Color,
    val secondary: Color,
    val tertiary: Color,
    val panel: Color,
    val panelBorder: Color,
    val accent: Color,
    val softAccent: Color,
)
