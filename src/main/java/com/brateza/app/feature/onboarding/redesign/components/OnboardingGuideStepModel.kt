/*
 * Describes one guide step: its index, two texts, fractional position and size (height defaults to
 * 0.24), and two display flags.
 */
package com.brateza.app.feature.onboarding.redesign.components

data class OnboardingGuideStepModel(
    val index: Int,
    val title: String,
    val subtitle: String,
    val xFraction: Float,
    val yFraction: Float,
    val widthFraction: Float,
    val heightFraction: Float = 0.24f,
    val raised: Boolean = false,
    val usesBrandNumber: Boolean = true,
)
