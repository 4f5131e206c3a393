/*
 * Pairs an axis label with a magnetic field change in microtesla.
 */
package com.brateza.app.core.cover

internal data class MagneticAxisDeltaCandidate(
    val axisLabel: String,
    val deltaUt: Float
)
