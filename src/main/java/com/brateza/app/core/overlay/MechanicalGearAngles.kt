/*
 * Holds a rotation value for each of the hour, minute and second readings.
 */
package com.brateza.app.core.overlay

private data class MechanicalGearAngles(
    val hour: Float,
    val minute: Float,
    val second: Float,
)
