/*
 * Holds light and dark onboarding color token sets and reads the active set from composition.
 */
package com.brateza.app.feature.onboarding.redesign

import androidx.compose.runtime.Composable

/**
 * Token registry for redesign onboarding.
 */
object OnboardingRedesignTokens {
    val light: OnboardingRedesignColorTokens = LightOnboardingRedesignColors
    val dark: OnboardingRedesignColorTokens = DarkOnboardingRedesignColors

    val colors: OnboardingRedesignColorTokens
        /**
         * Composable getter: usable only during composition.
         */
        @Composable
        get() = LocalOnboardingRedesignColors.current
}
