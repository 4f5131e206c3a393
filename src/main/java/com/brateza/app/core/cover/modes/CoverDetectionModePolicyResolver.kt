/*
 * Turns a requested cover detection mode and the device's sensor capabilities into a
 * CoverAutoPolicy, and supplies threshold and sampling-pause math that works from that policy and
 * from baselines the caller tracks. resolve walks a fallback list for the requested mode, keeps
 * the first mode whose sensors exist, and builds a policy whose fields for sensors outside that
 * mode are zero. The remaining functions keep no state: callers pass in the policy, current
 * readings and open-state baselines, and get back lux or microtesla thresholds derived from those
 * baselines with fixed ratios and clamps. LightPrimaryModeResolver uses the light-only and
 * recovery thresholds from here.
 */
package com.brateza.app.core.cover.modes

import com.brateza.app.core.cover.CoverAutoPolicy
import com.brateza.app.core.cover.CoverDetectionCapabilities
import com.brateza.app.core.cover.CoverDetectionMode
import com.brateza.app.core.cover.CoverDetectionProfile
import com.brateza.app.core.cover.CoverDetectionRemoteConfig

import kotlin.math.max
import kotlin.math.min

/**
 * Holds no state, so every function can be called from any detection pass without setup.
 */
internal object CoverDetectionModePolicyResolver {

    fun resolve(
        capabilities: CoverDetectionCapabilities,
        detectionMode: CoverDetectionMode = CoverDetectionMode.PROXIMITY_LIGHT_FUSION,
        detectionConfig: CoverDetectionRemoteConfig = CoverDetectionRemoteConfig()
    ): CoverAutoPolicy {
        // Null only when the device has none of the magnetic, proximity or light sensors, because
        // every fallback list names all five modes.
        val resolvedMode = resolveCompatibleMode(capabilities, detectionMode)
        return when (resolvedMode) {
            CoverDetectionMode.MAGNETIC_LIGHT_FUSION -> magneticLightPolicy(detectionConfig)
            CoverDetectionMode.MAGNETIC_PRIMARY -> magneticPolicy(detectionConfig)
            CoverDetectionMode.PROXIMITY_LIGHT_FUSION -> proximityLightPolicy(detectionConfig)
            CoverDetectionMode.PROXIMITY_PRIMARY -> proximityPolicy(detectionConfig)
            CoverDetectionMode.LIGHT_PRIMARY -> lightPolicy(detectionConfig)
            // Null maps to UNAVAILABLE, whose thresholds and stability windows are all zero.
            null -> unavailablePolicy()
        }
    }

    private fun resolveCompatibleMode(
        capabilities: CoverDetectionCapabilities,
        requestedMode: CoverDetectionMode
    ): CoverDetectionMode? {
        // Example: a request for MAGNETIC_LIGHT_FUSION on a device with a magnetometer but no
        // light sensor skips the first entry and lands on MAGNETIC_PRIMARY.
        return fallbackOrder(requestedMode)
            .firstOrNull { mode -> isModeSupported(capabilities, mode) }
    }

    /**
     * Each list starts with the requested mode; magnetic requests fall back to the other magnetic
     * mode, then proximity modes, then light alone, while proximity and light requests exhaust
     * proximity and light modes before any magnetic one.
     */
    private fun fallbackOrder(requestedMode: CoverDetectionMode): List<CoverDetectionMode> {
        return when (requestedMode) {
            CoverDetectionMode.MAGNETIC_LIGHT_FUSION -> listOf(
                CoverDetectionMode.MAGNETIC_LIGHT_FUSION,
                CoverDetectionMode.MAGNETIC_PRIMARY,
                CoverDetectionMode.PROXIMITY_LIGHT_FUSION,
                CoverDetectionMode.PROXIMITY_PRIMARY,
                CoverDetectionMode.LIGHT_PRIMARY
            )

            CoverDetectionMode.MAGNETIC_PRIMARY -> listOf(
                CoverDetectionMode.MAGNETIC_PRIMARY,
                CoverDetectionMode.MAGNETIC_LIGHT_FUSION,
                CoverDetectionMode.PROXIMITY_LIGHT_FUSION,
                CoverDetectionMode.PROXIMITY_PRIMARY,
                CoverDetectionMode.LIGHT_PRIMARY
            )

            CoverDetectionMode.PROXIMITY_LIGHT_FUSION -> listOf(
                CoverDetectionMode.PROXIMITY_LIGHT_FUSION,
                CoverDetectionMode.PROXIMITY_PRIMARY,
                CoverDetectionMode.LIGHT_PRIMARY,
                CoverDetectionMode.MAGNETIC_LIGHT_FUSION,
                CoverDetectionMode.MAGNETIC_PRIMARY
            )

            CoverDetectionMode.PROXIMITY_PRIMARY -> listOf(
                CoverDetectionMode.PROXIMITY_PRIMARY,
                CoverDetectionMode.PROXIMITY_LIGHT_FUSION,
                CoverDetectionMode.LIGHT_PRIMARY,
                CoverDetectionMode.MAGNETIC_LIGHT_FUSION,
                CoverDetectionMode.MAGNETIC_PRIMARY
            )

            CoverDetectionMode.LIGHT_PRIMARY -> listOf(
                CoverDetectionMode.LIGHT_PRIMARY,
                CoverDetectionMode.PROXIMITY_LIGHT_FUSION,
                CoverDetectionMode.PROXIMITY_PRIMARY,
                CoverDetectionMode.MAGNETIC_LIGHT_FUSION,
                CoverDetectionMode.MAGNETIC_PRIMARY
            )
        }
    }

    /**
     * Fusion modes need both of their sensors; a primary mode needs only its own.
     */
    private fun isModeSupported(capabilities: CoverDetectionCapabilities, mode: CoverDetectionMode): Boolean {
        return when (mode) {
            CoverDetectionMode.MAGNETIC_LIGHT_FUSION -> capabilities.hasMagneticField && capabilities.hasLight
            CoverDetectionMode.MAGNETIC_PRIMARY -> capabilities.hasMagneticField
            CoverDetectionMode.PROXIMITY_LIGHT_FUSION -> capabilities.hasProximity && capabilities.hasLight
            CoverDetectionMode.PROXIMITY_PRIMARY -> capabilities.hasProximity
            CoverDetectionMode.LIGHT_PRIMARY -> capabilities.hasLight
        }
    }

    /**
     * Magnetic fusion uses the magnetic light gate as its supporting light threshold and shares
     * the magnetic close and open offsets with MAGNETIC_PRIMARY, but reads its own stability
     * windows.
     */
    private fun magneticLightPolicy(detectionConfig: CoverDetectionRemoteConfig): CoverAutoPolicy {
        return CoverAutoPolicy(
            profile = CoverDetectionProfile.MAGNETIC_LIGHT_FUSION,
            profileLabel = "\u7ebe\u4f78\u6e80 + \u934f\u590c\u568e",
            closeStabilityMs = detectionConfig.magneticLightCloseStabilityMs,
            openStabilityMs = detectionConfig.magneticLightOpenStabilityMs,
            supportLightThresholdLux = detectionConfig.magneticLightGateThresholdLux,
            lightOnlyClosedThresholdLux = 0f,
            magneticCloseThresholdUt = detectionConfig.magneticCloseThresholdUt,
            magneticOpenThresholdUt = detectionConfig.magneticOpenThresholdUt
        )
    }

    /**
     * Zero light thresholds mean light plays no part in this profile.
     */
    private fun magneticPolicy(detectionConfig: CoverDetectionRemoteConfig): CoverAutoPolicy {
        return CoverAutoPolicy(
            profile = CoverDetectionProfile.MAGNETIC_PRIMARY,
            profileLabel = "Magnetic only",
            closeStabilityMs = detectionConfig.magneticCloseStabilityMs,
            openStabilityMs = detectionConfig.magneticOpenStabilityMs,
            supportLightThresholdLux = 0f,
            lightOnlyClosedThresholdLux = 0f,
            magneticCloseThresholdUt = detectionConfig.magneticCloseThresholdUt,
            magneticOpenThresholdUt = detectionConfig.magneticOpenThresholdUt
        )
    }

    /**
     * Proximity fusion zeroes both magnetic offsets, which makes resolveMagneticThresholdForState
     * return null for it.
     */
    private fun proximityLightPolicy(detectionConfig: CoverDetectionRemoteConfig): CoverAutoPolicy {
        return CoverAutoPolicy(
            profile = CoverDetectionProfile.PROXIMITY_LIGHT_FUSION,
            profileLabel = "\u74ba\u6fc8\ue787 + \u934f\u590c\u568e",
            closeStabilityMs = detectionConfig.proximityLightCloseStabilityMs,
            openStabilityMs = detectionConfig.proximityLightOpenStabilityMs,
            supportLightThresholdLux = detectionConfig.proximityLightClosedThresholdLux,
            lightOnlyClosedThresholdLux = 0f,
            magneticCloseThresholdUt = 0f,
            magneticOpenThresholdUt = 0f
        )
    }

    private fun proximityPolicy(detectionConfig: CoverDetectionRemoteConfig): CoverAutoPolicy {
        return CoverAutoPolicy(
            profile = CoverDetectionProfile.PROXIMITY_PRIMARY,
            profileLabel = "Proximity only",
            closeStabilityMs = detectionConfig.proximityCloseStabilityMs,
            openStabilityMs = detectionConfig.proximityOpenStabilityMs,
            supportLightThresholdLux = 0f,
            lightOnlyClosedThresholdLux = 0f,
            magneticCloseThresholdUt = 0f,
            magneticOpenThresholdUt = 0f
        )
    }

    /**
     * Only this profile fills lightOnlyClosedThresholdLux, the base that LightPrimaryModeResolver
     * passes to resolveLightOnlyThreshold.
     */
    private fun lightPolicy(detectionConfig: CoverDetectionRemoteConfig): CoverAutoPolicy {
        return CoverAutoPolicy(
            profile = CoverDetectionProfile.LIGHT_PRIMARY,
            profileLabel = "Light only",
            closeStabilityMs = detectionConfig.lightCloseStabilityMs,
            openStabilityMs = detectionConfig.lightOpenStabilityMs,
            supportLightThresholdLux = 0f,
            lightOnlyClosedThresholdLux = detectionConfig.lightOnlyClosedThresholdLux,
            magneticCloseThresholdUt = 0f,
            magneticOpenThresholdUt = 0f
        )
    }

    private fun unavailablePolicy(): CoverAutoPolicy {
        return CoverAutoPolicy(
            profile = CoverDetectionProfile.UNAVAILABLE,
            profileLabel = "Unavailable",
            closeStabilityMs = 0L,
            openStabilityMs = 0L,
            supportLightThresholdLux = 0f,
            lightOnlyClosedThresholdLux = 0f,
            magneticCloseThresholdUt = 0f,
            magneticOpenThresholdUt = 0f
        )
    }

    // ==================== Light policy resolution ====================

    fun resolveFusionLightThreshold(baseThresholdLux: Float, openLightBaselineLux: Float?): Float {
        // Scales the open baseline by 0.22, floors it at 1.5 lux and never exceeds the base; base
        // 10 with baseline 30 gives 6.6, baseline 5 gives 1.5, and a null baseline returns the
        // base unchanged.
        val dynamicThresholdLux = openLightBaselineLux?.times(0.22f)
        return min(baseThresholdLux, max(1.5f, dynamicThresholdLux ?: baseThresholdLux))
    }

    fun resolveLightOnlyThreshold(baseThresholdLux: Float, openLightBaselineLux: Float?): Float {
        // Same shape with ratio 0.2 and a 2.5 lux floor: base 8 with baseline 20 gives 4, baseline
        // 100 gives 8, and a null baseline gives 8.
        val dynamicThresholdLux = openLightBaselineLux?.times(0.2f)
        return min(baseThresholdLux, max(2.5f, dynamicThresholdLux ?: baseThresholdLux))
    }

    fun resolveLightRecoveryThreshold(openLightBaselineLux: Float?): Float? {
        // Null without a baseline so the caller picks its own fallback; otherwise 55 percent of
        // the baseline but at least 8 lux, so baseline 40 gives 22 and baseline 10 gives 8.
        return openLightBaselineLux?.let { baseline ->
            max(MIN_LIGHT_RECOVERY_THRESHOLD_LUX, baseline * LIGHT_RECOVERY_RATIO)
        }
    }

    fun resolveLightDarkArmThreshold(openLightBaselineLux: Float?): Float {
        // Clamps 30 percent of the baseline to 4..18 lux and uses 4 when no baseline exists;
        // baseline 30 gives 9, baseline 100 gives 18.
        return openLightBaselineLux?.let { baseline ->
            min(
                MAX_LIGHT_DARK_ARM_THRESHOLD_LUX,
                max(MIN_LIGHT_DARK_ARM_THRESHOLD_LUX, baseline * LIGHT_DARK_ARM_RATIO)
            )
        } ?: MIN_LIGHT_DARK_ARM_THRESHOLD_LUX
    }

    // ==================== Magnetic policy resolution ====================

    fun resolveMagneticThresholdForState(
        policy: CoverAutoPolicy,
        openMagneticBaselineUt: Float?,
        isClosedStable: Boolean
    ): Float? {
        // Non-magnetic profiles carry zero offsets, so they, and any config with a non-positive
        // offset, get no magnetic threshold.
        if (policy.magneticCloseThresholdUt <= 0f || policy.magneticOpenThresholdUt <= 0f) {
            return null
        }
        // A missing baseline makes the offsets act as absolute field strengths.
        val baselineUt = openMagneticBaselineUt ?: 0f
        // While stably closed the open offset applies, otherwise the close offset; baseline 40
        // with close offset 200 gives 240 while open.
        return baselineUt + if (isClosedStable) policy.magneticOpenThresholdUt else policy.magneticCloseThresholdUt
    }

    fun resolveMagneticReleaseThreshold(
        openMagneticBaselineUt: Float?,
        closedMagneticPeakUt: Float?,
        openThresholdUt: Float?
    ): Float? {
        // Without all three values the open threshold is returned as is, which may itself be null.
        if (openMagneticBaselineUt == null || closedMagneticPeakUt == null || openThresholdUt == null) {
            return openThresholdUt
        }
        val totalRangeUt = closedMagneticPeakUt - openMagneticBaselineUt
        // A peak at or below the baseline gives no usable range, so the plain open threshold is
        // kept.
        if (totalRangeUt <= 0f) {
            return openThresholdUt
        }
        // The field must fall by at least 160 uT or half the baseline-to-peak range, whichever is
        // larger.
        val releaseMarginUt = max(
            MIN_MAGNETIC_RELEASE_DROP_UT,
            totalRangeUt * MAGNETIC_RELEASE_DROP_RATIO
        )
        // Never below the open threshold: baseline 50, peak 650, open 150 gives range 600, margin
        // 300 and result 350, while peak 250 gives margin 160, 90, and so 150.
        return max(openThresholdUt, closedMagneticPeakUt - releaseMarginUt)
    }

    // ==================== Sampling pause decisions ====================

    fun shouldPauseOpenLightBaselineSampling(
        policy: CoverAutoPolicy,
        proximityNear: Boolean,
        lightLux: Float?,
        openLightBaselineLux: Float?,
        isClosedStable: Boolean,
        pendingStableClosed: Boolean?
    ): Boolean {
        // True whenever the cover is stably closed or a close is pending, whatever the profile.
        if (isClosedStable || pendingStableClosed == true) return true
        val isProximityProfile = policy.profile == CoverDetectionProfile.PROXIMITY_LIGHT_FUSION
        // A near proximity reading alone pauses sampling in proximity fusion, before any light
        // check.
        if (isProximityProfile && proximityNear) return true
        val isLightFusion = isProximityProfile ||
            policy.profile == CoverDetectionProfile.MAGNETIC_LIGHT_FUSION
        // Profiles without light fusion never pause once the closed and pending checks pass.
        if (!isLightFusion) return false
        if (openLightBaselineLux == null || lightLux == null) return false
        // Baselines under 24 lux disable the fallback light test, so dark readings then do not
        // pause sampling.
        if (openLightBaselineLux < MIN_LIGHT_FALLBACK_OPEN_BASELINE_LUX) return false
        // Example: baseline 60 gives a 12 lux fallback threshold, so a 10 lux reading pauses
        // sampling.
        return lightLux <= resolveFusionLightFallbackThreshold(openLightBaselineLux)
    }

    fun isFusionLightFallbackClosed(
        openLightBaselineLux: Float?,
        lightLux: Float?
    ): Boolean {
        // Applies the same fallback light test as the end of shouldPauseOpenLightBaselineSampling,
        // without any profile, proximity or closed-state gate.
        if (openLightBaselineLux == null || lightLux == null) return false
        if (openLightBaselineLux < MIN_LIGHT_FALLBACK_OPEN_BASELINE_LUX) return false
        return lightLux <= resolveFusionLightFallbackThreshold(openLightBaselineLux)
    }

    fun shouldPauseOpenMagneticBaselineSampling(
        policy: CoverAutoPolicy,
        magneticFieldStrengthUt: Float?,
        openMagneticBaselineUt: Float?,
        isClosedStable: Boolean,
        pendingStableClosed: Boolean?
    ): Boolean {
        // Only the two magnetic profiles ever pause magnetic baseline sampling.
        if (policy.profile != CoverDetectionProfile.MAGNETIC_LIGHT_FUSION &&
            policy.profile != CoverDetectionProfile.MAGNETIC_PRIMARY
        ) return false
        if (isClosedStable || pendingStableClosed == true) return true
        // Pauses once the field reaches the baseline plus the raw close offset, so with baseline
        // 40 and offset 200 a 240 uT reading pauses; a null reading or baseline keeps sampling.
        return magneticFieldStrengthUt != null &&
            openMagneticBaselineUt != null &&
            magneticFieldStrengthUt >= openMagneticBaselineUt + policy.magneticCloseThresholdUt
    }

    // ==================== Internal helpers ====================

    private fun resolveFusionLightFallbackThreshold(openLightBaselineLux: Float?): Float {
        // Clamps 20 percent of the baseline to 6.5..18 lux: baseline 24 gives 6.5, 50 gives 10,
        // 200 gives 18; a null baseline falls back to 6.5, though both callers pass a non-null
        // one.
        return openLightBaselineLux?.let { baseline ->
            max(
                MIN_LIGHT_FALLBACK_THRESHOLD_LUX,
                min(MAX_LIGHT_FALLBACK_THRESHOLD_LUX, baseline * LIGHT_FALLBACK_DROP_RATIO)
            )
        } ?: MIN_LIGHT_FALLBACK_THRESHOLD_LUX
    }

    // ==================== Constants ====================

    private const val MIN_LIGHT_FALLBACK_OPEN_BASELINE_LUX = 24f
    /**
     * Ratios multiply an open baseline, and the MIN and MAX values clamp the result in lux or
     * microtesla.
     */
    private const val MIN_LIGHT_FALLBACK_THRESHOLD_LUX = 6.5f
    private const val MAX_LIGHT_FALLBACK_THRESHOLD_LUX = 18f
    private const val LIGHT_FALLBACK_DROP_RATIO = 0.2f
    private const val LIGHT_RECOVERY_RATIO = 0.55f
    private const val LIGHT_DARK_ARM_RATIO = 0.3f
    private const val MIN_LIGHT_DARK_ARM_THRESHOLD_LUX = 4f
    private const val MAX_LIGHT_DARK_ARM_THRESHOLD_LUX = 18f
    private const val MIN_LIGHT_RECOVERY_THRESHOLD_LUX = 8f
    private const val MIN_MAGNETIC_RELEASE_DROP_UT = 160f
    private const val MAGNETIC_RELEASE_DROP_RATIO = 0.5f
}
