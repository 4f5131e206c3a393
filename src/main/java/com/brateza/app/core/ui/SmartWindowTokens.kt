/*
 * Holds the raw light and dark palettes that SmartWindowTheme reads by field name to build its two
 * Material color schemes.
 */
package com.brateza.app.core.ui

import androidx.compose.ui.graphics.Color

object SmartWindowTokens {
    /**
     * Each palette passes fifteen colors by position, so their order must match the
     * SmartWindowColorTokens constructor; a swap still compiles, since every argument is a Color.
     */
    val light = SmartWindowColorTokens(
        Color(0xFFEC4899),
        Color(0xFFDB2777),
        Color(0xFFF472B6),
        Color(0xFF3B82F6),
        Color(0xFFF6F7FB),
        Color(0xFFFFFFFF),
        Color(0xFFF3F5FA),
        Color(0xFF111827),
        Color(0xFF0F172A),
        Color(0xFF667085),
        Color(0xFFD9DFEA),
        Color(0xFFE8ECF4),
        Color(0xFF16A34A),
        Color(0xFFD97706),
        Color(0xFFDC2626),
    )

    /**
     * Keeps the same positional order as the light palette, because the theme reads the same
     * fields from both.
     */
    val dark = SmartWindowColorTokens(
        Color(0xFFFF78BA),
        Color(0xFFEC4899),
        Color(0xFFF9A8D4),
        Color(0xFF7CB8FF),
        Color(0xFF0D1322),
        Color(0xFF121A2C),
        Color(0xFF1A2337),
        Color(0xFFF8FAFC),
        Color(0xFFF8FAFC),
        Color(0xFFB4BED1),
        Color(0xFF334155),
        Color(0xFF253046),
        Color(0xFF4ADE80),
        Color(0xFFFBBF24),
        Color(0xFFFB7185),
    )
}
