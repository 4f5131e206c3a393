package com.brateza.app.feature.activation

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.State
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.brateza.app.R

/**
 * Requests a Google ID token credential and hands it to the view model; in quick-login mode it is
 * used for account recovery, otherwise it is attached to the activation, which is submitted right
 * away when a code has already been entered. Cancellation by the user is ignored.
 */
internal suspend fun signInWithGoogle(
    credentialManager: CredentialManager,
    activity: Activity,
    request: GetCredentialRequest,
    viewModel: ActivationViewModel,
    context: Context,
    uiState: State<ActivationUiState>,
) {
    try {
        val result = credentialManager.getCredential(activity, request)
        val credential = result.credential
        if (
            credential is CustomCredential &&
            credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
        ) {
            val googleCredential = GoogleIdTokenCredential.createFrom(credential.data)
            // The mode is read after the picker returns, so a mode switch made while it was open
            // is respected.
            if (uiState.value.entryMode == ActivationEntryMode.QUICK_LOGIN) {
                viewModel.onGoogleRecoveryLauncherResult(
                    displayName = googleCredential.displayName,
                    email = googleCredential.id,
                    idToken = googleCredential.idToken,
                )
            } else {
                viewModel.onGoogleAccountSelected(
                    displayName = googleCredential.displayName,
                    email = googleCredential.id,
                    idToken = googleCredential.idToken,
                )
                // This re-reads the state after the account is attached. With a blank code,
                // submission waits for the user.
                if (uiState.value.activationCode.isNotBlank()) {
                    viewModel.submitActivation()
                }
            }
        } else {
            // Any other credential type returned, such as a password, is reported as a missing
            // Google account.
            viewModel.onExternalIdentityError(context.getString(R.string.activation_google_account_missing))
        }
    } catch (_: GetCredentialCancellationException) {
        Unit
    } catch (_: GetCredentialException) {
        viewModel.onExternalIdentityError(context.getString(R.string.activation_google_sign_in_failed))
    }
}
