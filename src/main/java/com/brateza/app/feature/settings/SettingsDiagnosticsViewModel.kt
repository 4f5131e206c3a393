/*
 * Gathers the cover-detection diagnostics screen state into one StateFlow, built from app
 * settings, the cover tracker's live state, probe statuses, its diagnostic log and stored magnetic
 * baselines. The screen collects uiState and sends user actions through the other methods. Those
 * methods pass straight to CoverStateTracker or OverlaySuppressionStore and hold no state here, so
 * their effects reach the screen only when those sources emit again.
 */
package com.brateza.app.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brateza.app.core.cover.CoverStateTracker
import com.brateza.app.core.data.MagneticAxisBaselineStore
import com.brateza.app.core.data.SettingsRepository
import com.brateza.app.core.overlay.OverlaySuppressionStore
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsDiagnosticsViewModel @Inject constructor(
    private val settingsRepository: SettingsRepository,
    private val coverStateTracker: CoverStateTracker,
    private val magneticAxisBaselineStore: MagneticAxisBaselineStore,
    private val overlaySuppressionStore: OverlaySuppressionStore,
) : ViewModel() {
    /**
     * The arguments are positional, so their order must match the SettingsDiagnosticsUiState
     * constructor. combine waits until all five flows have emitted before it builds the first
     * state, and the default state shows until then. WhileSubscribed(5_000) keeps the upstream
     * alive for 5 seconds after the last collector leaves.
     */
    val uiState: StateFlow<SettingsDiagnosticsUiState> = combine(
        settingsRepository.appSettings,
        coverStateTracker.state,
        coverStateTracker.probeStatuses,
        coverStateTracker.diagnosticEntries,
        magneticAxisBaselineStore.baselines,
    ) { settings, coverState, probes, entries, baselines ->
        SettingsDiagnosticsUiState(
            coverState.isClosed,
            coverState.magneticClosed,
            coverState.proximityNear,
            coverState.hasFreshProximitySample,
            coverState.lightLux,
            coverState.magneticFieldStrengthUt,
            coverState.magneticXUt,
            coverState.magneticYUt,
            coverState.magneticZUt,
            baselines.openBaseline?.xUt,
            baselines.openBaseline?.yUt,
            baselines.openBaseline?.zUt,
            coverState.magneticOpenBaselineUt,
            coverState.magneticOpenMinimumUt,
            coverState.magneticClosedPeakUt,
            coverState.detectionLabel,
            coverState.signalReason,
            settings.remoteFeatureSettings.coverDetectionMode,
            // First probe reporting the proximity sensor type, if any
            probes.firstOrNull {
                // This is a case-insensitive substring test, so a type string with extra text
                // around the proximity name still matches. When several probes match, list order
                // decides which one is used.
                it.sensorStringType.contains("android.sensor.proximity", ignoreCase = true)
            },
            probes,
            entries,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = SettingsDiagnosticsUiState(),
    )

    /**
     * Asks the tracker for a fresh magnetic baseline, so auto detection starts over.
     */
    fun onRefreshProbeClick() {
        coverStateTracker.requestMagneticBaselineRecapture()
    }

    fun clearEntries() {
        // Runs in viewModelScope, so clearing is cancelled if the ViewModel is cleared first.
        viewModelScope.launch {
            coverStateTracker.clearDiagnosticEntries()
        }
    }

    fun setDiagnosticsFastSamplingEnabled(enabled: Boolean) {
        coverStateTracker.setDiagnosticsFastSamplingEnabled(enabled)
    }

    /**
     * Writes straight to the shared OverlaySuppressionStore and keeps no copy here.
     */
    fun setDiagnosticsOverlaySuppressed(active: Boolean) {
        overlaySuppressionStore.setDiagnosticsActive(active)
    }
}
