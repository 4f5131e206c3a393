/*
 * Holds the agreement screen's state, which starts with no submission in progress.
 */
package com.brateza.app.feature.onboarding

data class AgreementUiState(
    val isSubmitting: Boolean = false,
)
