package com.brateza.app.feature.settings

import android.net.Uri
import com.brateza.app.core.activation.ActivationBoundCode

/**
 * The settings screen's in-memory activation state: submit progress and messages, the remote
 * config refresh and the bound code library. Nothing here is persisted.
 */
data class SettingsActivationUiState(
    val activationSubmitting: Boolean = false,
    val activationErrorMessage: String? = null,
    val activationSuccessMessage: String? = null,
    val remoteConfigRefreshing: Boolean = false,
    val remoteConfigMessage: String? = null,
    val remoteConfigMessageIsError: Boolean = false,
    val activationCodeLibraryLoading: Boolean = false,
    val activationCodeLibrarySaving: Boolean = false,
    val activationCodeLibraryItems: List<ActivationBoundCode> = emptyList(),
    val activationCodeLibraryMessage: String? = null,
    val activationCodeLibraryMessageIsError: Boolean = false,
    val activationCodeLibrarySavedUri: Uri? = null,
)
