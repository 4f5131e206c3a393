/*
 * Holds the guide screen's submitting flag, which starts false so the continue button is enabled.
 */
package com.brateza.app.feature.onboarding

data class GuideUiState(
    val isSubmitting: Boolean = false,
)
