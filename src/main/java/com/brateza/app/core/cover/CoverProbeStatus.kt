/*
 * Immutable snapshot of one sensor probe: its identity, whether it is available, and optionally
 * its latest reading.
 */
package com.brateza.app.core.cover

/**
 * Only the first four fields are required; all others default to null when omitted.
 */
data class CoverProbeStatus(
    val label: String,
    val sensorStringType: String,
    val sensorName: String,
    val available: Boolean,
    val sensorType: Int? = null,
    val lastValue: Float? = null,
    val magneticXUt: Float? = null,
    val magneticYUt: Float? = null,
    val magneticZUt: Float? = null,
    val lastTimestamp: Long? = null
)
