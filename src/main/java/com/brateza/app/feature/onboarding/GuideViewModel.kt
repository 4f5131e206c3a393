/*
 * Marks onboarding as finished and tells the screen once it is saved. completeGuide sets a
 * submitting flag in the UI state, writes the completion flag through the repository, emits a
 * one-shot Completed event, then clears the submitting flag.
 */
package com.brateza.app.feature.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brateza.app.core.data.SettingsRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class GuideViewModel @Inject constructor(
    private val repository: SettingsRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(GuideUiState())
    val uiState: StateFlow<GuideUiState> = _uiState.asStateFlow()

    private val _events = MutableSharedFlow<GuideEvent>()
    val events: SharedFlow<GuideEvent> = _events.asSharedFlow()

    fun completeGuide() {
        // Returns early while an earlier submission is still flagged as in progress.
        if (_uiState.value.isSubmitting) return
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true) }
            repository.setOnboardingCompleted(true)
            // With no replay or buffer, emit waits until current collectors take the event, and
            // the event is lost if nothing is collecting.
            _events.emit(GuideEvent.Completed)
            _uiState.update { it.copy(isSubmitting = false) }
        }
    }
}
