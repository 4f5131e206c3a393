package com.brateza.app.core.cover

/**
 * 阈值、稳定时间等参数单独集中，避免散落在监听器内部。
 */
data class CoverDetectionRemoteConfig(
    val magneticOpenThresholdUt: Float = 666f,
    val magneticCloseThresholdUt: Float = 666f,
    val magneticLightGateThresholdLux: Float = 15f,
    val magneticAxisTriggerHoldMs: Long = 900L,
    /** 正式锁定基线窗口。 */
    val magneticFormalBaselineCaptureMs: Long = 10000L,
    val magneticRearmReleaseDropUt: Float = 280f,
    val proximitySampleFreshnessMs: Long = 1200L,
    val magneticLightCloseStabilityMs: Long = 90L,
    val magneticLightOpenStabilityMs: Long = 320L,
    val magneticCloseStabilityMs: Long = 140L,
    val magneticOpenStabilityMs: Long = 320L,
    val proximityLightClosedThresholdLux: Float = 14f,
    val proximityLightCloseStabilityMs: Long = 220L,
    val proximityLightOpenStabilityMs: Long = 560L,
    val proximityCloseStabilityMs: Long = 140L,
    val proximityOpenStabilityMs: Long = 420L,
    val lightOnlyClosedThresholdLux: Float = 14f,
    val lightCloseStabilityMs: Long = 520L,
    val lightOpenStabilityMs: Long = 760L,
)
