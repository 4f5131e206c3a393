/*
 * Submits an activation code from the settings screen by trimming both inputs, uppercasing the
 * code, validating locally, then calling the activation service and writing the outcome into
 * activationUiState. The submitting flag is raised just before the service call and cleared on
 * either result, and each update sets one message while nulling the other so error and success
 * never show together. On success the account is bound in the repository before remote feature
 * settings are synced, and both steps use the session email or, when that is blank, the submitted
 * email.
 */
package com.brateza.app.feature.settings

import android.os.Build
import com.brateza.app.R
import com.brateza.app.core.activation.ActivationRequest
import com.brateza.app.core.activation.ActivationResult

internal suspend fun SettingsViewModel.runActivationSubmit(
    email: String,
    activationCode: String
) {
    val normalizedEmail = email.trim()
    // Normalizing before validation means the same value is checked, sent and stored; e.g. "
    // ab12-cd34 " becomes "AB12-CD34" everywhere after this line.
    val normalizedCode = activationCode.trim().uppercase()
    val inputError = validateActivationInput(appContext, normalizedEmail, normalizedCode)
    if (inputError != null) {
        activationUiState.value = activationUiState.value.copy(
            activationSubmitting = false,
            activationErrorMessage = inputError,
            activationSuccessMessage = null
        )
        // Invalid input returns before any network call and leaves activationSubmitting false.
        return
    }

    activationUiState.value = activationUiState.value.copy(
        activationSubmitting = true,
        activationErrorMessage = null,
        activationSuccessMessage = null
    )
    val request = ActivationRequest(
        email = normalizedEmail,
        activationCode = normalizedCode,
        deviceModelCode = Build.MODEL.orEmpty()
    )

    when (val result = activationService.activate(request)) {
        is ActivationResult.Failure -> {
            activationUiState.value = activationUiState.value.copy(
                activationSubmitting = false,
                activationErrorMessage = result.message,
                activationSuccessMessage = null
            )
        }
        is ActivationResult.Success -> {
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
            syncRemoteFeatureSettings(
                activationToken = result.session.activationToken,
                email = responseEmail
            )
            activationUiState.value = activationUiState.value.copy(
                activationSubmitting = false,
                activationErrorMessage = null,
                activationSuccessMessage = result.session.message.ifBlank {
                    // A blank server message falls back to the app's default success text.
                    appContext.getString(R.string.activation_success_default)
                }
            )
        }
    }
}
