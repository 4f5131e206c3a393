package com.brateza.app.feature.settings

import android.os.Build
import com.brateza.app.R
import com.brateza.app.core.activation.ActivationRequest
import com.brateza.app.core.activation.ActivationResult

/**
 * Steps run in a fixed order: validate, mark submitting, call the service, then bind and sync only
 * on success.
 */
internal suspend fun SettingsViewModel.submitActivation(
    email: String,
    activationCode: String
) {
    val normalizedEmail = email.trim()
    // The code is trimmed and uppercased before validation, so the same value is validated, sent
    // and stored.
    val normalizedCode = activationCode.trim().uppercase()
    val inputError = validateActivationInput(appContext, normalizedEmail, normalizedCode)
    if (inputError != null) {
        activationUiState.value = activationUiState.value.copy(
            isSubmitting = false,
            errorMessage = inputError,
            successMessage = null
        )
        // Invalid input returns before any network call and leaves isSubmitting false.
        return
    }

    // Clears the previous error and success text so stale messages don't show while the request is
    // in flight.
    activationUiState.value = activationUiState.value.copy(
        isSubmitting = true,
        errorMessage = null,
        successMessage = null
    )
    val request = ActivationRequest(
        email = normalizedEmail,
        activationCode = normalizedCode,
        deviceModel = Build.MODEL.orEmpty()
    )

    when (val result = activationService.activate(request)) {
        is ActivationResult.Failure -> {
            activationUiState.value = activationUiState.value.copy(
                isSubmitting = false,
                errorMessage = result.message,
                successMessage = null
            )
        }
        is ActivationResult.Success -> {
            // A blank email from the server falls back to the email the user entered.
            val responseEmail = result.session.email.ifBlank { request.email }
            repository.bindActivationAccount(
                activationCode = normalizedCode,
                activationToken = result.session.activationToken,
                email = responseEmail,
                vipLevelId = result.session.vipLevelId,
                vipLevelName = result.session.vipLevelName,
                vipLevelCode = result.session.vipLevelCode,
                activationMode = result.session.activationMode
            )
            // Runs only after the account is bound, with the same token and email that were just
            // stored.
            syncRemoteFeatureSettings(
                token = result.session.activationToken,
                email = responseEmail
            )
            activationUiState.value = activationUiState.value.copy(
                isSubmitting = false,
                errorMessage = null,
                successMessage = result.session.message.ifBlank {
                    appContext.getString(R.string.activation_success_default)
                }
            )
        }
    }
}
