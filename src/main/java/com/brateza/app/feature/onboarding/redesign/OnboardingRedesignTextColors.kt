package com.brateza.app.feature.onboarding.redesign

import androidx.compose.ui.graphics.Color

/**
 * Stable text colors for redesign onboarding surfaces.
 */
data class OnboardingRedesignTextColors(
    val heading: Color,
    val body: Color,
    val bodyMuted: Color,
    val inverse: Color
)
