/*
 * Builds the home screen's state by merging stored settings, cover, battery, notification-timeline
 * and media streams into one HomeUiState, and forwards switch changes to SettingsRepository.
 * previewPayload turns those five streams into the cover preview. uiState folds that preview, the
 * raw settings, the cover state and a refresh counter into the screen state, and reads permission
 * status each time it recomputes. The setters write through the repository and never touch uiState
 * directly; new values come back through repository.appSettings. Enabling a window is refused when
 * its access flag in the current settings is false.
 */
package com.brateza.app.feature.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brateza.app.core.cover.CoverStateTracker
import com.brateza.app.core.data.SettingsRepository
import com.brateza.app.core.data.effectiveCallStyle
import com.brateza.app.core.data.effectiveCoverWindowBrightness
import com.brateza.app.core.data.effectiveIncomingCallEnabled
import com.brateza.app.core.data.effectiveMediaEnabled
import com.brateza.app.core.data.effectiveMediaStyle
import com.brateza.app.core.data.effectiveNotificationEnabled
import com.brateza.app.core.data.effectiveNotificationStyle
import com.brateza.app.core.data.effectiveStandbyStyle
import com.brateza.app.core.data.effectiveStandbyWindowEnabled
import com.brateza.app.core.data.incomingCallWindowAccessEnabled
import com.brateza.app.core.data.mediaWindowAccessEnabled
import com.brateza.app.core.data.notificationWindowAccessEnabled
import com.brateza.app.core.data.resolvedVipLevelName
import com.brateza.app.core.device.BatteryStateMonitor
import com.brateza.app.core.media.MediaStateStore
import com.brateza.app.core.notification.NotificationTimelineStore
import com.brateza.app.core.overlay.CoverHostPayload
import com.brateza.app.core.overlay.toCoverHostPayload
import com.brateza.app.core.permission.PermissionStatusChecker
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val repository: SettingsRepository,
    coverStateTracker: CoverStateTracker,
    batteryStateMonitor: BatteryStateMonitor,
    notificationTimelineStore: NotificationTimelineStore,
    mediaStateStore: MediaStateStore,
    private val permissionStatusChecker: PermissionStatusChecker
) : ViewModel() {
    /**
     * Minute-resolution text for the stored epoch-millisecond timestamps. The zone is captured
     * once when the view model is created, so a later change of device zone is not reflected.
     */
    private val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
        .withZone(ZoneId.systemDefault())

    // Bumped to make uiState re-read the current permission status.
    private val permissionRefreshSignal = MutableStateFlow(0)

    /**
     * combine waits until all five sources have emitted once. After that, a change in any one
     * rebuilds the whole payload from the latest value of each.
     */
    private val previewPayload: Flow<CoverHostPayload> = combine(
        repository.appSettings,
        coverStateTracker.state,
        batteryStateMonitor.state,
        notificationTimelineStore.entries,
        mediaStateStore.state
    ) { settings, cover, battery, timeline, media ->
        settings.toCoverHostPayload(
            cover.isClosed,
            battery.level,
            battery.isCharging,
            timeline,
            media
        )
    }

    /**
     * Settings and cover state feed this combine both directly and through previewPayload, so one
     * settings change can produce more than one emission. The permission status is read inside the
     * transform, so it is only rechecked when some input emits. WhileSubscribed(5_000) keeps the
     * upstream running for five seconds after the last collector leaves, which lets a quick
     * re-collection reuse it. Until the first full combination arrives, collectors see the default
     * HomeUiState().
     */
    val uiState: StateFlow<HomeUiState> = combine(
        repository.appSettings,
        coverStateTracker.state,
        previewPayload,
        permissionRefreshSignal
    ) { settings, cover, payload, _ ->
        val status = permissionStatusChecker.currentStatus()
        // A blank masked code and each null timestamp are shown as "--". standbyEnabled also
        // requires the global overlay switch, while standbySwitchEnabled reflects the standby
        // setting alone.
        HomeUiState(
            isActivated = settings.isActivated,
            activationCodeMasked = settings.activationCodeMasked.ifBlank { "--" },
            activationVipLevelName = settings.resolvedVipLevelName,
            activationVerifiedAt = settings.activationVerifiedAt?.let { formatter.format(Instant.ofEpochMilli(it)) } ?: "--",
            isCoverClosed = cover.isClosed,
            coverDetectionLabel = cover.detectionLabel,
            cameraAssistSuggested = cover.cameraAssistSuggested,
            coverWindowBrightness = settings.effectiveCoverWindowBrightness,
            overlayEnabled = settings.overlayEnabled,
            standbyEnabled = settings.overlayEnabled && settings.effectiveStandbyWindowEnabled,
            standbySwitchEnabled = settings.effectiveStandbyWindowEnabled,
            incomingCallEnabled = settings.effectiveIncomingCallEnabled,
            incomingCallSwitchEnabled = settings.incomingCallWindowAccessEnabled,
            notificationEnabled = settings.effectiveNotificationEnabled,
            notificationSwitchEnabled = settings.notificationWindowAccessEnabled,
            mediaEnabled = settings.effectiveMediaEnabled,
            mediaSwitchEnabled = settings.mediaWindowAccessEnabled,
            standbyStyle = settings.effectiveStandbyStyle,
            callStyle = settings.effectiveCallStyle,
            notificationStyle = settings.effectiveNotificationStyle,
            mediaStyle = settings.effectiveMediaStyle,
            lastNotificationApp = settings.lastNotificationApp,
            lastNotificationTitle = settings.lastNotificationTitle,
            lastNotificationText = settings.lastNotificationText,
            lastNotificationTime = settings.lastNotificationTime?.let { formatter.format(Instant.ofEpochMilli(it)) } ?: "--",
            lastCallState = settings.lastCallState,
            lastCallNumber = settings.lastCallNumber,
            lastCallContactName = settings.lastCallContactName,
            lastCallContactAvatarUri = settings.lastCallContactAvatarUri,
            lastCallTime = settings.lastCallTime?.let { formatter.format(Instant.ofEpochMilli(it)) } ?: "--",
            lastMediaApp = settings.lastMediaApp,
            lastMediaTitle = settings.lastMediaTitle,
            lastMediaArtist = settings.lastMediaArtist,
            lastMediaIsPlaying = settings.lastMediaIsPlaying,
            previewPayload = payload,
            permissionAllGranted = status.canContinue
        )
    }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = HomeUiState()
        )

    fun refreshPermissionStatus() {
        // Forces uiState to recompute and re-read permissions even when no other input has
        // changed.
        permissionRefreshSignal.value += 1
    }

    fun setOverlayEnabled(enabled: Boolean) {
        // Fire-and-forget: the new value reaches the UI only when the repository's settings flow
        // emits it.
        viewModelScope.launch { repository.setOverlayEnabled(enabled) }
    }

    fun setIncomingCallEnabled(enabled: Boolean) {
        viewModelScope.launch {
            // Reads a single current settings snapshot. Turning the window off is always written.
            // Turning it on is silently dropped when access is not enabled, so the UI switch falls
            // back to the stored value.
            val settings = repository.appSettings.first()
            if (enabled && !settings.incomingCallWindowAccessEnabled) return@launch
            repository.setIncomingCallEnabled(enabled)
        }
    }

    fun setNotificationEnabled(enabled: Boolean) {
        viewModelScope.launch {
            val settings = repository.appSettings.first()
            // Same gate as for incoming calls, checked against notification window access.
            if (enabled && !settings.notificationWindowAccessEnabled) return@launch
            repository.setNotificationEnabled(enabled)
        }
    }

    fun setMediaEnabled(enabled: Boolean) {
        viewModelScope.launch {
            val settings = repository.appSettings.first()
            // Same gate, checked against media window access, so media cannot be enabled without
            // it.
            if (enabled && !settings.mediaWindowAccessEnabled) return@launch
            repository.setMediaEnabled(enabled)
        }
    }
}
