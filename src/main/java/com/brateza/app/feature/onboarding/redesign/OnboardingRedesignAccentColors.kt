/*
 * Groups the accent color roles of the onboarding token set; @Immutable lets Compose skip readers
 * when the same instance is passed.
 */
package com.brateza.app.feature.onboarding.redesign

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class OnboardingRedesignAccentColors(
    val brand: Color,
    val brandStrong: Color,
    val brandSoft: Color,
    val connector: Color,
    val connectorActive: Color,
    val node: Color,
    val icon: Color,
    val cta: Color,
    val ctaPressed: Color,
    val onBrand: Color,
)
