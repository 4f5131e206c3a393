/*
 * Carries the result of one cover evaluation: close and reopen signals with their reason and
 * labels, plus the resolved light and magnetic thresholds, where the magnetic ones default to
 * null.
 */
package com.brateza.app.core.cover

data class CoverDecision(
    val closeSignal: Boolean,
    val reopenSignal: Boolean,
    val magneticClosed: Boolean,
    val detectionLabel: String,
    val cameraAssistSuggested: Boolean,
    val activeChainLabel: String,
    val signalReason: String,
    val resolvedLightClosedThresholdLux: Float?,
    val resolvedMagneticThresholdUt: Float? = null,
    val resolvedMagneticReleaseThresholdUt: Float? = null,
    val resolvedMagneticOpenBaselineUt: Float? = null
)
