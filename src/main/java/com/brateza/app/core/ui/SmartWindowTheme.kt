/*
 * Builds the app's Material 3 theme around any composable content. It picks the light or dark
 * color scheme from the system dark-mode setting, applies a fixed type scale, and turns off
 * ripples for everything inside. After each successful composition, a side effect walks the view's
 * context chain up to the hosting Activity. It then makes the status bar transparent, fills the
 * navigation bar with the scheme's surface color, and sets the bar icons to contrast with the
 * theme. The colors come from SmartWindowTokens.
 */
package com.brateza.app.core.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat

/**
 * Maps token fields onto Material roles, with plain white as the on-color for the accent and error
 * roles; roles not passed keep the lightColorScheme defaults.
 */
private val LightColors = lightColorScheme(
    primary = SmartWindowTokens.light.primary,
    onPrimary = Color.White,
    secondary = SmartWindowTokens.light.secondary,
    onSecondary = Color.White,
    tertiary = SmartWindowTokens.light.tertiary,
    onTertiary = Color.White,
    background = SmartWindowTokens.light.background,
    onBackground = SmartWindowTokens.light.onBackground,
    surface = SmartWindowTokens.light.surface,
    onSurface = SmartWindowTokens.light.onSurface,
    surfaceVariant = SmartWindowTokens.light.surfaceVariant,
    onSurfaceVariant = SmartWindowTokens.light.onSurfaceVariant,
    error = SmartWindowTokens.light.error,
    onError = Color.White,
    outline = SmartWindowTokens.light.outline,
    outlineVariant = SmartWindowTokens.light.outlineVariant,
)

/**
 * Reads the same token fields from the dark palette, but its on-colors are fixed dark values
 * written inline rather than taken from the tokens.
 */
private val DarkColors = darkColorScheme(
    primary = SmartWindowTokens.dark.primary,
    onPrimary = Color(0xFF3A0822),
    secondary = SmartWindowTokens.dark.secondary,
    onSecondary = Color(0xFF3C0822),
    tertiary = SmartWindowTokens.dark.tertiary,
    onTertiary = Color(0xFF0A254B),
    background = SmartWindowTokens.dark.background,
    onBackground = SmartWindowTokens.dark.onBackground,
    surface = SmartWindowTokens.dark.surface,
    onSurface = SmartWindowTokens.dark.onSurface,
    surfaceVariant = SmartWindowTokens.dark.surfaceVariant,
    onSurfaceVariant = SmartWindowTokens.dark.onSurfaceVariant,
    error = SmartWindowTokens.dark.error,
    onError = Color(0xFF460B16),
    outline = SmartWindowTokens.dark.outline,
    outlineVariant = SmartWindowTokens.dark.outlineVariant,
)

/**
 * Overrides seven styles, all SansSerif, and the other Typography styles keep the library
 * defaults; the two largest sizes get negative letter spacing.
 */
private val AppTypography = Typography(
    displaySmall = TextStyle(
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.SansSerif,
        fontSize = 34.sp,
        lineHeight = 40.sp,
        letterSpacing = (-0.4).sp,
    ),
    headlineMedium = TextStyle(
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.SansSerif,
        fontSize = 30.sp,
        lineHeight = 36.sp,
        letterSpacing = (-0.3).sp,
    ),
    titleLarge = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontFamily = FontFamily.SansSerif,
        fontSize = 22.sp,
        lineHeight = 28.sp,
    ),
    titleMedium = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontFamily = FontFamily.SansSerif,
        fontSize = 16.sp,
        lineHeight = 22.sp,
    ),
    bodyLarge = TextStyle(
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.SansSerif,
        fontSize = 16.sp,
        lineHeight = 24.sp,
    ),
    bodyMedium = TextStyle(
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.SansSerif,
        fontSize = 14.sp,
        lineHeight = 21.sp,
    ),
    labelLarge = TextStyle(
        fontWeight = FontWeight.Medium,
        fontFamily = FontFamily.SansSerif,
        fontSize = 14.sp,
        lineHeight = 20.sp,
        letterSpacing = 0.1.sp,
    ),
)

@Composable
fun SmartWindowTheme(
    content: @Composable () -> Unit,
) {
    // There is no parameter to force a mode, so the theme always follows the system setting and
    // updates when that setting changes.
    val isDarkTheme = isSystemInDarkTheme()
    val colorScheme = if (isDarkTheme) DarkColors else LightColors
    val view = LocalView.current

    // SideEffect runs after every successful recomposition, so the bars are set again whenever the
    // theme flips, for example when system dark mode is toggled.
    SideEffect {
        // When no Activity is found in the context chain, the bars are left untouched instead of
        // failing.
        val activity = view.context.findActivity() ?: return@SideEffect
        activity.configureSystemBars(colorScheme.surface.toArgb())

        val window = activity.window
        // This property exists only from API 29; setting it to false stops the system from drawing
        // a contrast scrim, so the navigation bar shows the surface color as set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }
        val insetsController = WindowCompat.getInsetsController(window, view)
        // Light bars mean dark icons, so the light theme gets dark icons and the dark theme gets
        // light ones.
        insetsController.isAppearanceLightStatusBars = !isDarkTheme
        insetsController.isAppearanceLightNavigationBars = !isDarkTheme
    }

    // Providing null here disables ripple feedback for the Material 3 components in the content.
    CompositionLocalProvider(
        LocalRippleConfiguration provides null,
    ) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = AppTypography,
            content = content,
        )
    }
}

/**
 * Recursively unwraps ContextWrapper layers through baseContext until it reaches an Activity, and
 * returns null at the first context that is neither.
 */
private fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

/**
 * The window's status and navigation bar color setters are deprecated on newer APIs, so their
 * warnings are suppressed here.
 */
@Suppress("DEPRECATION")
private fun Activity.configureSystemBars(navBackground: Int) {
    // The status bar is transparent, so it shows whatever is drawn beneath it, while the
    // navigation bar gets the opaque color the caller passes in.
    window.statusBarColor = Color.Transparent.toArgb()
    window.navigationBarColor = navBackground
}
