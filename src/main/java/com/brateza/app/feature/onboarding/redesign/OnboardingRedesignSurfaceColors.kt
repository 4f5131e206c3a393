/*
 * Holds the five surface color roles of the onboarding token set, marked @Immutable for Compose.
 */
package com.brateza.app.feature.onboarding.redesign

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class OnboardingRedesignSurfaceColors(
    val card: Color,
    val cardRaised: Color,
    val cardMuted: Color,
    val cardStroke: Color,
    val shadow: Color,
)
