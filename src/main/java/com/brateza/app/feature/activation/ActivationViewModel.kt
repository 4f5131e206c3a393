/*
 * Drives the activation screen with two flows: one state flow holds form input, the Google
 * identity and progress flags, and a shared flow carries one-off events. Input handlers clean up
 * values before storing them. submitActivation checks the email and code, then calls the service.
 * The Google path first stores an ID token, then lists bound codes and either restores one
 * directly or shows a chooser. Both paths end in handleActivationSuccess, which saves the account,
 * syncs remote feature settings and language, clears progress flags and emits an event.
 */
package com.brateza.app.feature.activation

import android.content.Context
import android.os.Build
import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brateza.app.R
import com.brateza.app.core.activation.ActivationBoundCode
import com.brateza.app.core.activation.ActivationCodeListResult
import com.brateza.app.core.activation.ActivationRequest
import com.brateza.app.core.activation.ActivationResult
import com.brateza.app.core.activation.ActivationService
import com.brateza.app.core.activation.ActivationSession
import com.brateza.app.core.activation.RemoteFeatureConfigResult
import com.brateza.app.core.data.SettingsRepository
import com.brateza.app.core.data.effectiveAppLanguageMode
import com.brateza.app.core.locale.applyAppLanguage
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val GOOGLE_LOGIN_DEBUG_TAG = "GoogleLoginDebug"

private fun maskForGoogleLog(value: String): String {
    val atIndex = value.indexOf('@')
    if (atIndex <= 0) {
        return if (value.isBlank()) "<blank>" else "<hidden>"
    }
    return "${value.take(1)}***${value.substring(atIndex)}"
}

@HiltViewModel
class ActivationViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val settingsRepository: SettingsRepository,
    private val activationService: ActivationService,
) : ViewModel() {

    /**
     * Each update copies the current value, so fields a handler does not name keep their previous
     * values.
     */
    private val _uiState = MutableStateFlow(ActivationUiState())
    val uiState: StateFlow<ActivationUiState> = _uiState.asStateFlow()

    /**
     * Created with no replay or buffer, so emit suspends until current collectors take the event
     * and drops it when none are collecting.
     */
    private val _events = MutableSharedFlow<ActivationEvent>()
    val events: SharedFlow<ActivationEvent> = _events.asSharedFlow()

    /**
     * Switching mode clears the chooser, the messages and the processing flag, but keeps the typed
     * email, the code and any stored Google token.
     */
    fun setEntryMode(mode: ActivationEntryMode) {
        _uiState.update {
            it.copy(
                entryMode = mode,
                isGoogleProcessing = false,
                googleBoundCodes = emptyList(),
                showGoogleCodeChooser = false,
                errorMessage = null,
                successMessage = null,
            )
        }
    }

    fun onEmailChange(value: String) {
        // Trimming on every change keeps leading and trailing spaces out of the stored email.
        _uiState.update { it.copy(email = value.trim(), errorMessage = null, successMessage = null) }
    }

    fun onGoogleAccountSelected(displayName: String?, email: String?, idToken: String) {
        val normalizedEmail = email?.trim().orEmpty()
        if (normalizedEmail.isBlank() || idToken.isBlank()) {
            onExternalIdentityError(appContext.getString(R.string.activation_google_account_missing))
            return
        }
        val name = displayName?.trim().orEmpty().ifBlank { normalizedEmail.substringBefore("@").ifBlank { "Google" } }
        _uiState.update {
            it.copy(
                email = normalizedEmail,
                googleIdToken = idToken.trim(),
                googleDisplayName = name,
                googleEmail = normalizedEmail,
                errorMessage = null,
                successMessage = null,
            )
        }
    }

    /**
     * Stores the same fields as onGoogleAccountSelected but without an error: blank input just
     * returns false. The display name is kept as given, even if empty.
     */
    fun onGoogleRecoveryRequested(displayName: String?, email: String?, idToken: String): Boolean {
        val normalizedEmail = email?.trim().orEmpty()
        if (normalizedEmail.isBlank() || idToken.isBlank()) return false
        _uiState.update {
            it.copy(
                email = normalizedEmail,
                googleIdToken = idToken.trim(),
                googleDisplayName = displayName?.trim().orEmpty(),
                googleEmail = normalizedEmail,
                errorMessage = null,
                successMessage = null,
            )
        }
        return true
    }

    /**
     * Also hides the chooser and clears the processing flag, so a failure leaves no Google spinner
     * running.
     */
    fun onExternalIdentityError(message: String) {
        _uiState.update {
            it.copy(
                isGoogleProcessing = false,
                showGoogleCodeChooser = false,
                errorMessage = message,
                successMessage = null,
            )
        }
    }

    fun onGoogleRecoveryLauncherResult(displayName: String?, email: String?, idToken: String) {
        // Read before the update below; that update does not change entryMode, so the branch sees
        // the same mode.
        val snapshot = _uiState.value
        val normalizedEmail = email?.trim().orEmpty()
        val normalizedIdToken = idToken.trim()
        if (normalizedEmail.isBlank() || normalizedIdToken.isBlank()) {
            onExternalIdentityError(appContext.getString(R.string.activation_google_account_missing))
            return
        }

        _uiState.update {
            it.copy(
                email = normalizedEmail,
                googleIdToken = normalizedIdToken,
                googleDisplayName = displayName?.trim().orEmpty(),
                googleEmail = normalizedEmail,
                isGoogleProcessing = true,
                errorMessage = null,
                successMessage = null,
            )
        }

        // Only quick login goes on to the server lookup. In first activation the token is only
        // stored, to be sent later by submitActivation; with no mode the flag is just cleared.
        when (snapshot.entryMode) {
            ActivationEntryMode.FIRST_ACTIVATION -> {
                _uiState.update { it.copy(isGoogleProcessing = false) }
            }
            ActivationEntryMode.QUICK_LOGIN -> {
                viewModelScope.launch {
                    resolveGoogleRecovery()
                }
            }
            null -> {
                _uiState.update { it.copy(isGoogleProcessing = false) }
            }
        }
    }

    fun dismissGoogleCodeChooser() {
        _uiState.update { it.copy(googleBoundCodes = emptyList(), showGoogleCodeChooser = false) }
    }

    fun restoreGoogleBinding(bindingId: Long) {
        // Ignored while a Google request is running, which also blocks a second pick in the
        // chooser.
        if (_uiState.value.isGoogleProcessing) return
        val idToken = _uiState.value.googleIdToken
        // Binding ids below 1 get the same error as a missing account and are not sent to the
        // service.
        if (idToken.isBlank() || bindingId < 1L) {
            onExternalIdentityError(appContext.getString(R.string.activation_google_account_missing))
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isGoogleProcessing = true) }
            // On success, handleActivationSuccess takes its default fallbacks from the current
            // state; on failure the service message is shown.
            when (val result = activationService.restoreGoogleBinding(idToken, bindingId)) {
                is ActivationResult.Success -> handleActivationSuccess(result.session)
                is ActivationResult.Failure -> {
                    _uiState.update {
                        it.copy(
                            isGoogleProcessing = false,
                            errorMessage = result.message,
                        )
                    }
                }
            }
        }        }

    fun onActivationCodeChange(value: String) {
        // Uppercases and keeps only letters, digits and hyphens, e.g. "ab 12-cd!" becomes
        // "AB12-CD".
        val normalized = value.uppercase().filter { it.isLetterOrDigit() || it == '-' }
        _uiState.update { it.copy(activationCode = normalized, errorMessage = null, successMessage = null) }
    }

    fun submitActivation() {
        // Returns early while a submit is in progress; isSubmitting is set only after the mode and
        // input checks pass.
        if (_uiState.value.isSubmitting) return

        viewModelScope.launch {
            val snapshot = _uiState.value
            val mode = snapshot.entryMode
            val email = snapshot.email.trim()
            val activationCode = snapshot.activationCode.trim()

            if (mode == null) {
                _uiState.update {
                    it.copy(errorMessage = appContext.getString(R.string.error_select_activation_mode))
                }
                return@launch
            }

            // Validation errors are shown without setting isSubmitting, so the form stays
            // editable.
            validateInput(email, activationCode)?.let { error ->
                _uiState.update { it.copy(errorMessage = error) }
                return@launch
            }

            _uiState.update { it.copy(isSubmitting = true, errorMessage = null, successMessage = null) }
            val deviceName = Build.MODEL ?: ""
            // The Google token is sent only in first activation mode; quick login sends an empty
            // token even if one is stored.
            val request = ActivationRequest(
                email = email,
                activationCode = activationCode,
                deviceModelCode = deviceName,
                googleIdToken = if (mode == ActivationEntryMode.FIRST_ACTIVATION) snapshot.googleIdToken else "",
            )

            when (val result = activationService.activate(request)) {
                is ActivationResult.Success -> {
                    // Passes the checked input, so a blank email or code in the session falls back
                    // to what the user typed.
                    handleActivationSuccess(result.session, fallbackEmail = email, fallbackCode = activationCode)
                }

                is ActivationResult.Failure -> {
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            errorMessage = result.message,
                        )
                    }
                }
            }
        }
    }

    /**
     * The chooser opens only for more than one code. A single code is stored but not restored
     * here, unlike in resolveGoogleRecovery.
     */
    fun onGoogleCodesLoaded(codes: List<ActivationBoundCode>) {
        _uiState.update {
            it.copy(
                isGoogleProcessing = false,
                googleBoundCodes = codes,
                showGoogleCodeChooser = codes.size > 1,
            )
        }
    }

    /**
     * Returns the first error message, or null when both checks pass. Codes need at least 8
     * characters, all letters, digits or hyphens: "AB12-CD3" passes, while "AB12CD3" has only 7
     * and fails.
     */
    private fun validateInput(email: String, activationCode: String): String? {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return appContext.getString(R.string.error_invalid_email)
        }
        if (activationCode.length < 8 || !activationCode.all { it.isLetterOrDigit() || it == '-' }) {
            return appContext.getString(R.string.error_invalid_activation_code)
        }
        return null
    }

    /**
     * The default fallbacks are read from state when the method is called; the Google restore path
     * relies on them.
     */
    private suspend fun handleActivationSuccess(
        session: ActivationSession,
        fallbackEmail: String = _uiState.value.email,
        fallbackCode: String = _uiState.value.activationCode,
    ) {
        val resolvedEmail = session.email.ifBlank { fallbackEmail }
        val successMessage = buildSuccessMessage(session.message)
        val storedCode = session.activationCode.ifBlank { fallbackCode }

        // The account is saved before the remote sync, which uses the same token and email. The UI
        // update and the event come only after both finish.
        settingsRepository.bindActivationAccount(
            activationCode = storedCode,
            activationToken = session.activationToken,
            email = resolvedEmail,
            vipLevelId = session.vipLevelId,
            vipLevelName = session.vipLevelName,
            vipLevelCode = session.vipLevelCode,
            activationMode = session.activationMode,
        )
        syncRemoteFeatureSettings(session.activationToken, resolvedEmail)

        _uiState.update {
            it.copy(
                email = resolvedEmail,
                isSubmitting = false,
                isGoogleProcessing = false,
                showGoogleCodeChooser = false,
                successMessage = successMessage,
            )
        }
        // Emitted last, so collectors find the state already showing success.
        _events.emit(ActivationEvent.Activated(successMessage))
    }

    /**
     * Fetches server settings for this token and email and stores them. It then reapplies the app
     * language from the settings read back afterwards.
     */
    private suspend fun syncRemoteFeatureSettings(activationToken: String, email: String) {
        when (val result = activationService.fetchRemoteFeatureConfig(activationToken, email)) {
            is RemoteFeatureConfigResult.Success -> {
                settingsRepository.syncRemoteFeatureSettings(result.settings)
            }

            is RemoteFeatureConfigResult.Failure -> {
                // A failed fetch leaves the stored settings unchanged.
                return
            }
        }

        // Reached only on success; first() reads the current settings once instead of collecting
        // updates.
        val appSettings = settingsRepository.appSettings.first()
        applyAppLanguage(appSettings.effectiveAppLanguageMode)
    }

    /**
     * Public and suspending, so callers run it in a coroutine, as onGoogleRecoveryLauncherResult
     * does. Without a token it only clears the processing flag.
     */
    suspend fun resolveGoogleRecovery() {
        val idToken = _uiState.value.googleIdToken
        if (idToken.isBlank()) {
            _uiState.update { it.copy(isGoogleProcessing = false) }
            return
        }

        // Branches on how many codes the token has: none shows an error, one is restored directly,
        // and more open the chooser.
        when (val result = activationService.listGoogleBoundActivationCodes(idToken)) {
            is ActivationCodeListResult.Success -> when (result.codes.size) {
                0 -> {
                    _uiState.update {
                        it.copy(
                            isGoogleProcessing = false,
                            errorMessage = appContext.getString(R.string.activation_google_no_binding),
                        )
                    }
                }

                1 -> {
                    // The flag must be cleared first, or the processing guard in
                    // restoreGoogleBinding would return without restoring.
                    _uiState.update { it.copy(isGoogleProcessing = false) }
                    restoreGoogleBinding(result.codes.first().bindingId)
                }

                else -> {
                    _uiState.update {
                        it.copy(
                            isGoogleProcessing = false,
                            googleBoundCodes = result.codes,
                            showGoogleCodeChooser = true,
                        )
                    }
                }
            }

            is ActivationCodeListResult.Failure -> {
                _uiState.update {
                    it.copy(
                        isGoogleProcessing = false,
                        errorMessage = result.message,
                    )
                }
            }
        }
    }

    /**
     * A blank server message is replaced by the default success string.
     */
    private fun buildSuccessMessage(serverMessage: String): String {
        return serverMessage.ifBlank {
            appContext.getString(R.string.activation_success_default)
        }
    }
}
