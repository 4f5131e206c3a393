/*
 * Carries one snapshot of cover-detection diagnostics for the settings screen: closed and near
 * flags, light and magnetic readings, stored open-position axes, magnetic thresholds, probe
 * statuses and diagnostic entries.
 */
package com.brateza.app.feature.settings

import com.brateza.app.core.cover.CoverDetectionMode
import com.brateza.app.core.cover.CoverProbeStatus
import com.brateza.app.core.cover.CoverSensorDiagnosticEntry

/**
 * Defaults describe the state before any sensor data: readings are null, flags false, lists empty,
 * the label says it is waiting, and the mode is proximity-light fusion. As a data class it has
 * value equality and copy() for changing single fields.
 */
data class SettingsDiagnosticsUiState(
    val isCoverClosed: Boolean = false,
    val magneticClosed: Boolean = false,
    val proximityNear: Boolean = false,
    val hasFreshProximitySample: Boolean = false,
    val lightLux: Float? = null,
    val magneticFieldStrengthUt: Float? = null,
    val magneticXUt: Float? = null,
    val magneticYUt: Float? = null,
    val magneticZUt: Float? = null,
    val persistedOpenMagneticXUt: Float? = null,
    val persistedOpenMagneticYUt: Float? = null,
    val persistedOpenMagneticZUt: Float? = null,
    val magneticOpenBaselineUt: Float? = null,
    val magneticOpenMinimumUt: Float? = null,
    val magneticClosedPeakUt: Float? = null,
    val detectionLabel: String = "Waiting for cover state",
    val signalReason: String = "idle",
    val detectionMode: CoverDetectionMode = CoverDetectionMode.PROXIMITY_LIGHT_FUSION,
    val proximitySensorStatus: CoverProbeStatus? = null,
    val probeStatuses: List<CoverProbeStatus> = emptyList(),
    val entries: List<CoverSensorDiagnosticEntry> = emptyList()
)
