/*
 * Two nullable readings plus flags for seeing proximity-near and low light.
 */
package com.brateza.app.core.cover

data class ClosedCycleTrackingState(
    val triggerUt: Float?,
    val peakUt: Float?,
    val sawProximityNear: Boolean,
    val sawLowLight: Boolean
)
