package com.brateza.app.core.ui

import androidx.compose.ui.graphics.Color

/**
 * 主题基础色板。
 */
data class SmartWindowColorTokens(
    val primary: Color,
    val primaryStrong: Color,
    val secondary: Color,
    val tertiary: Color,
    val background: Color,
    val surface: Color,
    val surfaceVariant: Color,
    val onBackground: Color,
    val onSurface: Color,
    val onSurfaceVariant: Color,
    val outline: Color,
    val outlineVariant: Color,
    val success: Color,
    val warning: Color,
    val error: Color,
)
