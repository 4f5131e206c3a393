/*
 * Holds one diagnostic snapshot of cover detection: a sensor reading's raw and derived values,
 * with the baselines, thresholds, closed-state flags and labels in effect when it was taken.
 */
package com.brateza.app.core.cover

/**
 * As a data class it gets value equality, copy and toString over every field; nullable fields can
 * be left null when a reading carries no such value.
 */
data class CoverSensorDiagnosticEntry(
    val timestamp: Long,
    val elapsedRealtimeMs: Long,
    val source: String,
    val sensorType: Int?,
    val sensorName: String,
    val sensorStringType: String?,
    val rawValue: Float?,
    val proximityNear: Boolean,
    val magneticClosed: Boolean,
    val lightLux: Float?,
    val magneticFieldStrengthUt: Float?,
    val magneticXUt: Float?,
    val magneticYUt: Float?,
    val magneticZUt: Float?,
    val openLightBaselineLux: Float?,
    val openMagneticBaselineUt: Float?,
    val openMagneticMinimumUt: Float?,
    val magneticClosedPeakUt: Float?,
    val stableClosed: Boolean,
    val pendingStableClosed: Boolean?,
    val detectionLabel: String,
    val activeChainLabel: String,
    val signalReason: String,
    val resolvedLightThresholdLux: Float?,
    val resolvedMagneticThresholdUt: Float?,
    val resolvedMagneticReleaseThresholdUt: Float?
)
