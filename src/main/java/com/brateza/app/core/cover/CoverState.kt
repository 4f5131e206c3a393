/*
 * Immutable snapshot of what the cover tracker knows: the combined closed result, raw sensor
 * readings, magnetic reference levels and display text, defaulting to an idle state.
 */
package com.brateza.app.core.cover

/**
 * Readings default to null rather than zero, so a missing sample stays distinct from a real zero
 * value.
 */
data class CoverState(
    val isClosed: Boolean = false,
    val magneticClosed: Boolean = false,
    val proximityNear: Boolean = false,
    val hasFreshProximitySample: Boolean = false,
    val lightLux: Float? = null,
    val magneticFieldStrengthUt: Float? = null,
    val magneticXUt: Float? = null,
    val magneticYUt: Float? = null,
    val magneticZUt: Float? = null,
    val magneticOpenBaselineUt: Float? = null,
    val magneticOpenMinimumUt: Float? = null,
    val magneticClosedPeakUt: Float? = null,
    val detectionLabel: String = "Sensors idle",
    val signalReason: String = "idle",
    val cameraAssistSuggested: Boolean = false
)
