/*
 * Builds the app shell's UI state by merging four flows: settings, cover state, update-store state
 * and download state. On creation and on every resume it refreshes the download coordinator and
 * asks the version-check and feedback-sync coordinators to run if due. A held job for each request
 * keeps one run of each at a time. Update-dialog actions go straight to the download coordinator,
 * while dismissal reads the latest version from the current uiState snapshot.
 */
package com.brateza.app.app

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brateza.app.core.cover.CoverStateTracker
import com.brateza.app.core.data.SettingsRepository
import com.brateza.app.core.data.effectiveIncomingCallEnabled
import com.brateza.app.core.data.effectiveNotificationEnabled
import com.brateza.app.core.feedback.FeedbackSyncCoordinator
import com.brateza.app.core.update.AppUpdateActionResult
import com.brateza.app.core.update.AppUpdateDownloadCoordinator
import com.brateza.app.core.update.AppUpdateStore
import com.brateza.app.core.update.AppVersionCheckCoordinator
import com.brateza.app.core.update.AppVersionInfo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class AppShellViewModel @Inject constructor(
    private val repository: SettingsRepository,
    coverStateTracker: CoverStateTracker,
    appUpdateStore: AppUpdateStore,
    private val appVersionCheckCoordinator: AppVersionCheckCoordinator,
    private val feedbackSyncCoordinator: FeedbackSyncCoordinator,
    private val appUpdateDownloadCoordinator: AppUpdateDownloadCoordinator
) : ViewModel() {
    /**
     * Kept so a new sync is skipped while the previous one is still running; reset only when a
     * later request finds it inactive.
     */
    private var feedbackSyncJob: Job? = null
    private var versionCheckJob: Job? = null

    /**
     * combine emits only after all four sources have emitted at least once, so subscribers see the
     * default AppShellUiState() until then. WhileSubscribed(5_000) keeps collecting for 5 seconds
     * after the last subscriber leaves, so a brief gap such as a configuration change does not
     * restart the upstream flows.
     */
    val uiState: StateFlow<AppShellUiState> = combine(
        repository.appSettings,
        coverStateTracker.state,
        appUpdateStore.state,
        appUpdateDownloadCoordinator.state
    ) { settings, coverState, updateState, downloadState ->
        AppShellUiState(
            isReady = true,
            isAgreementAccepted = settings.isAgreementAccepted,
            isOnboardingCompleted = settings.isOnboardingCompleted,
            isPermissionGuideCompleted = settings.isPermissionGuideCompleted,
            isActivated = settings.isActivated,
            overlayEnabled = settings.overlayEnabled,
            incomingCallEnabled = settings.effectiveIncomingCallEnabled,
            notificationEnabled = settings.effectiveNotificationEnabled,
            lastCallState = settings.lastCallState,
            lastCallNumber = settings.lastCallNumber,
            lastNotificationApp = settings.lastNotificationApp,
            lastNotificationTitle = settings.lastNotificationTitle,
            lastNotificationText = settings.lastNotificationText,
            isCoverClosed = coverState.isClosed,
            coverDetectionLabel = coverState.detectionLabel,
            cameraAssistSuggested = coverState.cameraAssistSuggested,
            appUpdateState = updateState,
            appUpdateDownloadState = downloadState
        )
    }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = AppShellUiState()
        )

    /**
     * Runs the same steps as onAppResumed so the first creation triggers the checks without
     * waiting for a resume call.
     */
    init {
        appUpdateDownloadCoordinator.refresh()
        requestDailyVersionCheck()
        requestDailyFeedbackSync()
    }

    /**
     * Safe to call on every resume: the job guards drop repeats while a run is active, and whether
     * work is actually due is left to each coordinator's checkIfDue.
     */
    fun onAppResumed() {
        appUpdateDownloadCoordinator.refresh()
        requestDailyVersionCheck()
        requestDailyFeedbackSync()
    }

    fun dismissVersionUpdateDialog() {
        viewModelScope.launch {
            // Uses uiState.value, the last combined emission, so if the flow has not emitted yet
            // it reads the default state and no version info.
            appVersionCheckCoordinator.dismissVersion(
                version = uiState.value.appUpdateState.latestVersionInfo?.version.orEmpty()
            )
        }
    }

    fun handleVersionUpdatePrimaryAction(
        info: AppVersionInfo,
        launcher: ActivityResultLauncher<IntentSenderRequest>
    ): AppUpdateActionResult = appUpdateDownloadCoordinator.performPrimaryAction(info, launcher)

    /**
     * The result code from the IntentSender flow started by the primary action is passed through
     * unchanged.
     */
    fun handleVersionUpdateFlowResult(resultCode: Int): AppUpdateActionResult =
        appUpdateDownloadCoordinator.handleUpdateFlowResult(resultCode)

    private fun requestDailyVersionCheck(force: Boolean = false) {
        // force defaults to false and no caller here passes true, so every call leaves the due
        // decision to the coordinator.
        if (versionCheckJob?.isActive == true) return
        versionCheckJob = viewModelScope.launch {
            appVersionCheckCoordinator.checkIfDue(force = force)
        }
    }

    private fun requestDailyFeedbackSync() {
        if (feedbackSyncJob?.isActive == true) return
        feedbackSyncJob = viewModelScope.launch {
            feedbackSyncCoordinator.checkIfDue()
        }
    }
}
