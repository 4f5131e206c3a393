/*
 * Lists which cover sensors a device has, the proximity maximum range if known, and the maker and
 * model.
 */
package com.brateza.app.core.cover

data class CoverDetectionCapabilities(
    val hasProximity: Boolean,
    val hasLight: Boolean,
    val hasMagneticField: Boolean,
    val proximityMaxRange: Float?,
    val manufacturer: String,
    val model: String
)
