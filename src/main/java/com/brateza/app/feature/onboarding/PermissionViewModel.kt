/*
 * Reads permission and device-setting status from the checker and turns it into a
 * PermissionUiState, exposed as a StateFlow. refresh runs once on creation and again whenever it
 * is called. refreshAfterSettingsReturn repeats that check over the next second.
 * completePermissionGuide checks the latest state, saves completion through the repository, then
 * emits a one-off Completed event.
 */
package com.brateza.app.feature.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brateza.app.core.data.SettingsRepository
import com.brateza.app.core.permission.PermissionStatusChecker
import com.brateza.app.core.permission.isSamsungDevice
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class PermissionViewModel @Inject constructor(
    private val repository: SettingsRepository,
    private val permissionStatusChecker: PermissionStatusChecker,
) : ViewModel() {

    private val _uiState = MutableStateFlow(PermissionUiState())
    val uiState: StateFlow<PermissionUiState> = _uiState.asStateFlow()

    /**
     * Has no replay, so a Completed event emitted while nothing is collecting is dropped, not
     * delivered later.
     */
    private val _events = MutableSharedFlow<PermissionEvent>()
    val events: SharedFlow<PermissionEvent> = _events.asSharedFlow()

    init {
        refresh()
    }

    /**
     * Reads status synchronously and overwrites every field, so each call fully replaces the
     * previous snapshot.
     */
    fun refresh() {
        val status = permissionStatusChecker.currentStatus()
        val isSamsung = isSamsungDevice()
        // Phone counts as granted only when phone-state, answer-call and call-log are all granted.
        // On Samsung devices, continuing also requires full-screen call display enabled and
        // accidental touch protection disabled. On other devices those two terms are true.
        _uiState.update {
            it.copy(
                isNetworkAvailable = status.isNetworkAvailable,
                isOverlayGranted = status.isOverlayGranted,
                isNotificationListenerGranted = status.isNotificationListenerGranted,
                isPhonePermissionGranted = status.isPhoneStatePermissionGranted &&
                    status.isAnswerCallPermissionGranted &&
                    status.isCallLogPermissionGranted,
                isContactsPermissionGranted = status.isContactsPermissionGranted,
                isBatteryOptimizationIgnored = status.isBatteryOptimizationIgnored,
                showSamsungCallDisplayGuide = isSamsung,
                isSamsungCallDisplayFullScreenEnabled = status.isSamsungCallDisplayFullScreenEnabled,
                showSamsungAccidentalTouchProtectionGuide = isSamsung,
                isSamsungAccidentalTouchProtectionDisabled = status.isSamsungAccidentalTouchProtectionDisabled,
                canContinue = status.canContinue &&
                    (!isSamsung || status.isSamsungCallDisplayFullScreenEnabled) &&
                    (!isSamsung || status.isSamsungAccidentalTouchProtectionDisabled),
            )
        }
    }

    /**
     * Rechecks at about 0, 500 and 1000 ms, so a status that changes shortly after the user
     * returns from system settings is still picked up.
     */
    fun refreshAfterSettingsReturn() {
        refresh()
        viewModelScope.launch {
            delay(500)
            refresh()
            delay(500)
            refresh()
        }
    }

    fun completePermissionGuide() {
        // Uses the last refreshed snapshot, so a grant made since the last refresh is not seen
        // here.
        if (!_uiState.value.canContinue) return
        viewModelScope.launch {
            repository.setPermissionGuideCompleted(true)
            // Emitted only after the completed flag is saved, so a collector that navigates away
            // sees it already persisted.
            _events.emit(PermissionEvent.Completed)
        }
    }
}
