/*
 * Records the user's acceptance of the agreement and reports it back to the screen.
 * acceptAgreement raises isSubmitting, saves the acceptance through SettingsRepository, emits
 * Accepted on events, then lowers the flag. The state flow keeps the latest value for rendering,
 * while the shared flow carries acceptance as a one-time signal rather than as state.
 */
package com.brateza.app.feature.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brateza.app.core.data.SettingsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AgreementViewModel @Inject constructor(
    private val repository: SettingsRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(AgreementUiState())
    val uiState: StateFlow<AgreementUiState> = _uiState.asStateFlow()
    /**
     * Having no replay or buffer, emit suspends until every current collector takes the event, and
     * the event is lost if nobody is collecting.
     */
    private val _events = MutableSharedFlow<AgreementEvent>()
    val events: SharedFlow<AgreementEvent> = _events.asSharedFlow()

    fun acceptAgreement() {
        // Ignores the call while an earlier submission's flag is still set.
        if (_uiState.value.isSubmitting) return
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true) }
            repository.setAgreementAccepted(true)
            // Emitted before the flag is cleared, so collectors receive Accepted while
            // isSubmitting is still true.
            _events.emit(AgreementEvent.Accepted)
            _uiState.update { it.copy(isSubmitting = false) }
        }
    }
}
