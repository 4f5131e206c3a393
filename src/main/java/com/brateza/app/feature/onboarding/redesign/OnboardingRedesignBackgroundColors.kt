/*
 * Holds the four background color roles of the onboarding token set, marked @Immutable for
 * Compose.
 */
package com.brateza.app.feature.onboarding.redesign

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class OnboardingRedesignBackgroundColors(
    val canvas: Color,
    val glow: Color,
    val glowSoft: Color,
    val scrim: Color,
)
