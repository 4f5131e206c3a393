/*
 * Holds one three-axis magnetic reading plus the millisecond time it was captured.
 */
package com.brateza.app.core.data

data class MagneticAxisBaselineRecord(
    val xUt: Float,
    val yUt: Float,
    val zUt: Float,
    val capturedAtMillis: Long,
)
