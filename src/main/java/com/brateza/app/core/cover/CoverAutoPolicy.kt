/*
 * Bundles a detection profile and its label with close/open stability durations in milliseconds,
 * light thresholds in lux and magnetic close/open thresholds.
 */
package com.brateza.app.core.cover

data class CoverAutoPolicy(
    val profile: CoverDetectionProfile,
    val profileLabel: String,
    val closeStabilityMs: Long,
    val openStabilityMs: Long,
    val supportLightThresholdLux: Float,
    val lightOnlyClosedThresholdLux: Float,
    val magneticCloseThresholdUt: Float,
    val magneticOpenThresholdUt: Float
)
