/*
 * Snapshot of the activation screen, rebuilt with copy on each change. It holds form input, the
 * chosen mode, submit and Google progress flags, the stored Google identity, bound codes for the
 * chooser, and error or success text.
 */
package com.brateza.app.feature.activation

import com.brateza.app.core.activation.ActivationBoundCode

data class ActivationUiState(
    val entryMode: ActivationEntryMode? = null,
    val email: String = "",
    val activationCode: String = "",
    val isSubmitting: Boolean = false,
    val isGoogleProcessing: Boolean = false,
    val googleIdToken: String = "",
    val googleDisplayName: String = "",
    val googleEmail: String = "",
    val googleBoundCodes: List<ActivationBoundCode> = emptyList(),
    val showGoogleCodeChooser: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String? = null
)
