/*
 * Bundles the background, surface, text and accent groups into one value, so a single composition
 * local can carry the whole palette.
 */
package com.brateza.app.feature.onboarding.redesign

import androidx.compose.runtime.Immutable

@Immutable
data class OnboardingRedesignColorTokens(
    val background: OnboardingRedesignBackgroundColors,
    val surface: OnboardingRedesignSurfaceColors,
    val text: OnboardingRedesignTextColors,
    val accent: OnboardingRedesignAccentColors,
)
