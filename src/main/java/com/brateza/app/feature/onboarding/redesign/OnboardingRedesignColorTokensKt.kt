/*
 * Builds a light and a dark onboarding palette and hands one of them to composables through a
 * composition local. ProvideOnboardingRedesignTokens picks the set from its dark flag and wraps
 * the content, so descendants read it via LocalOnboardingRedesignColors.current. A reader with no
 * provider above it gets the dark set. Both sets are top-level vals, built once and shared by
 * every caller.
 */
package com.brateza.app.feature.onboarding.redesign

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Light palette. No group constructor has defaults, so a new field in any group data class needs a
 * value here and in the dark set before either compiles.
 */
internal val LightOnboardingRedesignColors = OnboardingRedesignColorTokens(
    background = OnboardingRedesignBackgroundColors(
        canvas = Color(0xFFFFF7FA),
        glow = Color(0xFFFFD0E1),
        glowSoft = Color(0xFFFFECF3),
        scrim = Color(0xFFF7E2EA),
    ),
    surface = OnboardingRedesignSurfaceColors(
        card = Color(0xFFFFFFFF),
        cardRaised = Color(0xFFFFF2F7),
        cardMuted = Color(0xFFFBE6EE),
        cardStroke = Color(0xFFF2D5E1),
        shadow = Color(0x1A7D3A58),
    ),
    text = OnboardingRedesignTextColors(
        heading = Color(0xFF1F1720),
        body = Color(0xFF40303A),
        bodyMuted = Color(0xFF846876),
        inverse = Color(0xFFFFFFFF),
    ),
    accent = OnboardingRedesignAccentColors(
        brand = Color(0xFFEF4D90),
        brandStrong = Color(0xFFD93B7A),
        brandSoft = Color(0x26EF4D90),
        connector = Color(0xFFD8BCCA),
        connectorActive = Color(0xFFF4A7C8),
        node = Color(0xFFEF4D90),
        icon = Color(0xFF1F1720),
        cta = Color(0xFFFF5B9A),
        ctaPressed = Color(0xFFE34584),
        onBrand = Color(0xFFFFFFFF),
    ),
)

/**
 * Dark palette, also returned by the local below when no provider is in scope.
 */
internal val DarkOnboardingRedesignColors = OnboardingRedesignColorTokens(
    background = OnboardingRedesignBackgroundColors(
        canvas = Color(0xFF08070B),
        glow = Color(0xFFFF4F93),
        glowSoft = Color(0xFF24111A),
        scrim = Color(0xE60C0B10),
    ),
    surface = OnboardingRedesignSurfaceColors(
        card = Color(0xFF1D1E24),
        cardRaised = Color(0xFF26272F),
        cardMuted = Color(0xFF15161B),
        cardStroke = Color(0xFF343540),
        shadow = Color(0x52000000),
    ),
    text = OnboardingRedesignTextColors(
        heading = Color(0xFFF8F4F7),
        body = Color(0xFFE8DEE5),
        bodyMuted = Color(0xFFAAA0AA),
        inverse = Color(0xFF0E0B11),
    ),
    accent = OnboardingRedesignAccentColors(
        brand = Color(0xFFFF5C9B),
        brandStrong = Color(0xFFFF3E88),
        brandSoft = Color(0x33FF5C9B),
        connector = Color(0xFF58525E),
        connectorActive = Color(0xFFD87B9F),
        node = Color(0xFFFF5C9B),
        icon = Color(0xFFF8F4F7),
        cta = Color(0xFFFF5C9B),
        ctaPressed = Color(0xFFFF3E88),
        onBrand = Color(0xFFFFFFFF),
    ),
)

/**
 * A static local does not track individual reads, so providing a different set recomposes the
 * whole provided subtree; that suits tokens that only change when the theme flips.
 */
internal val LocalOnboardingRedesignColors = staticCompositionLocalOf {
    DarkOnboardingRedesignColors
}

/**
 * dark defaults to the system setting read during composition, so content follows a system theme
 * change unless the caller passes a fixed value.
 */
@Composable
fun ProvideOnboardingRedesignTokens(
    dark: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val tokens = if (dark) DarkOnboardingRedesignColors else LightOnboardingRedesignColors
    // Everything composed inside content, at any depth, sees the chosen set until a nested
    // provider overrides it.
    CompositionLocalProvider(
        LocalOnboardingRedesignColors provides tokens,
        content = content,
    )
}
