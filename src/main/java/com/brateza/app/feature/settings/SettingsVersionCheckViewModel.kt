/*
 * Runs forced version checks and publishes each outcome as SettingsVersionCheckUiState, setting
 * isChecking at once and later replacing the whole state from the coordinator's result. Download
 * progress and update actions pass through to the download coordinator.
 */
package com.brateza.app.feature.settings

import android.content.Context

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brateza.app.R
import com.brateza.app.core.update.AppUpdateActionResult
import com.brateza.app.core.update.AppUpdateDownloadCoordinator
import com.brateza.app.core.update.AppUpdateDownloadState
import com.brateza.app.core.update.AppVersionCheckCoordinator
import com.brateza.app.core.update.AppVersionCheckExecutionResult
import com.brateza.app.core.update.AppVersionInfo

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsVersionCheckViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val appVersionCheckCoordinator: AppVersionCheckCoordinator,
    private val appUpdateDownloadCoordinator: AppUpdateDownloadCoordinator,
) : ViewModel() {
    private val _uiState = MutableStateFlow(SettingsVersionCheckUiState())
    val uiState: StateFlow<SettingsVersionCheckUiState> = _uiState.asStateFlow()
    /**
     * Passed through from the download coordinator rather than merged into uiState, so the two
     * update independently.
     */
    val downloadState: StateFlow<AppUpdateDownloadState> = appUpdateDownloadCoordinator.state

    /**
     * Refreshes the download coordinator's state, then starts a check that first wipes the old
     * result, timestamp and message.
     */
    fun refreshOnEnter() {
        appUpdateDownloadCoordinator.refresh()
        runCheck(resetDisplay = true)
    }

    /**
     * Unlike refreshOnEnter, this keeps the shown version info, update flag and timestamp during
     * the check and clears only the message.
     */
    fun checkNow() {
        runCheck(resetDisplay = false)
    }

    fun handlePrimaryAction(
        latestVersionInfo: AppVersionInfo?,
        launcher: ActivityResultLauncher<IntentSenderRequest>,
    ): AppUpdateActionResult {
        // A null version info never reaches the coordinator; the caller gets a failed result with
        // the download-unavailable message instead.
        val versionInfo = latestVersionInfo ?: return AppUpdateActionResult(
            succeeded = false,
            message = appContext.getString(R.string.version_check_message_download_unavailable),
        )
        return appUpdateDownloadCoordinator.performPrimaryAction(versionInfo, launcher)
    }

    fun openDownloadPage(latestVersionInfo: AppVersionInfo?): AppUpdateActionResult {
        val versionInfo = latestVersionInfo ?: return AppUpdateActionResult(
            succeeded = false,
            message = appContext.getString(R.string.version_check_message_open_failed),
        )
        return appUpdateDownloadCoordinator.openDownloadPage(versionInfo)
    }

    fun handleUpdateFlowResult(resultCode: Int): AppUpdateActionResult {
        return appUpdateDownloadCoordinator.handleUpdateFlowResult(resultCode)
    }

    private fun runCheck(resetDisplay: Boolean) {
        val currentState = _uiState.value
        // A call while a check is in flight returns at once, so repeated taps are dropped, not
        // queued.
        if (currentState.isChecking) return

        // Taken before launching, so the stored attempt time is when the check began.
        val checkStartedAtMillis = System.currentTimeMillis()
        // Example: with resetDisplay true, a state showing version info and hasUpdate = true
        // becomes one holding only currentVersion and isChecking = true.
        _uiState.value = if (resetDisplay) {
            SettingsVersionCheckUiState(
                currentVersion = currentState.currentVersion,
                isChecking = true,
            )
        } else {
            currentState.copy(
                isChecking = true,
                message = null,
                messageIsError = false,
            )
        }

        viewModelScope.launch {
            // Every branch builds a new state with isChecking left at its default false, which
            // ends the check and lets runCheck start again.
            val nextState = when (val result = appVersionCheckCoordinator.checkIfDue(force = true)) {
                is AppVersionCheckExecutionResult.Success -> SettingsVersionCheckUiState(
                    currentVersion = result.currentVersion,
                    latestVersionInfo = result.latestVersion,
                    lastCheckAttemptAtMillis = checkStartedAtMillis,
                    hasUpdate = result.hasUpdate,
                    message = if (result.hasUpdate) {
                        // There is no message when an update exists; otherwise messageIsError
                        // stays false and the already-latest text is shown.
                        null
                    } else {
                        appContext.getString(R.string.version_check_message_already_latest)
                    },
                )
                is AppVersionCheckExecutionResult.Failure -> SettingsVersionCheckUiState(
                    currentVersion = currentState.currentVersion,
                    latestVersionInfo = if (resetDisplay) null else currentState.latestVersionInfo,
                    lastCheckAttemptAtMillis = checkStartedAtMillis,
                    hasUpdate = if (resetDisplay) false else currentState.hasUpdate,
                    message = result.message,
                    messageIsError = true,
                )
                // Skipped records no new attempt time: it keeps the earlier one, or null after a
                // reset, and shows a non-error message.
                AppVersionCheckExecutionResult.Skipped -> SettingsVersionCheckUiState(
                    currentVersion = currentState.currentVersion,
                    latestVersionInfo = if (resetDisplay) null else currentState.latestVersionInfo,
                    lastCheckAttemptAtMillis = if (resetDisplay) {
                        null
                    } else {
                        currentState.lastCheckAttemptAtMillis
                    },
                    hasUpdate = if (resetDisplay) false else currentState.hasUpdate,
                    message = appContext.getString(R.string.version_check_message_skipped),
                )
            }
            _uiState.value = nextState
        }
    }
}
