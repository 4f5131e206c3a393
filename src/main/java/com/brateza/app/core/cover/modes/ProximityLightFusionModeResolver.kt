/*
 * Decides cover state in the proximity plus light mode. It derives a light threshold from the
 * policy's support threshold and the open-state light baseline, and also asks
 * CoverDetectionModePolicyResolver whether light alone signals a fallback close. A fresh far
 * sample reopens a stably closed cover, while a fresh near sample closes unless light reads above
 * the threshold, in which case camera assist is suggested. The magnetic flag is always reported
 * false.
 */
package com.brateza.app.core.cover.modes

import com.brateza.app.core.cover.CoverAutoPolicy
import com.brateza.app.core.cover.CoverDecision

object ProximityLightFusionModeResolver {
    fun resolve(
        autoPolicy: CoverAutoPolicy,
        isClosedStable: Boolean,
        proximityNear: Boolean,
        hasFreshProximitySample: Boolean,
        lightLux: Float?,
        openLightBaselineLux: Float?,
        hasPendingTransition: Boolean,
    ): CoverDecision {
        val fusionLightCloseThreshold = CoverDetectionModePolicyResolver.resolveFusionLightThreshold(
            baseThresholdLux = autoPolicy.supportLightThresholdLux,
            openLightBaselineLux = openLightBaselineLux,
        )
        // A null lux is not treated as bright, so a near proximity reading with no light sample
        // still closes.
        val lightSaysOpen = lightLux?.let { it > fusionLightCloseThreshold } == true
        val lightFallbackClose = CoverDetectionModePolicyResolver.isFusionLightFallbackClosed(
            openLightBaselineLux = openLightBaselineLux,
            lightLux = lightLux,
        )
        val proximityImpliesClose = hasFreshProximitySample && proximityNear
        // Reopening needs a fresh far sample and a stably closed cover, so an open cover is never
        // asked to reopen.
        val shouldOpen = hasFreshProximitySample && isClosedStable && !proximityNear
        val shouldClose = when {
            shouldOpen -> false
            // && binds tighter than ||, so the light fallback closes even without a fresh
            // proximity sample; shouldOpen is checked first and overrides both.
            proximityImpliesClose && !lightSaysOpen || lightFallbackClose -> true
            else -> false
        }
        // Near proximity while light still reads bright is ambiguous, and only this case suggests
        // camera assist.
        val lightAmbiguous = proximityImpliesClose && lightSaysOpen
        // Fallback is reported only when proximity did not imply a close, which picks the
        // "light-fallback" chain label.
        val usingFallback = lightFallbackClose && !proximityImpliesClose
        val targetReason = when {
            shouldOpen -> "proximity_far_reopen"
            shouldClose && usingFallback -> "light_fallback_close"
            shouldClose -> "proximity_light_close"
            proximityImpliesClose -> "ambiguous_light_waiting"
            !hasFreshProximitySample -> "proximity_sample_waiting"
            else -> "open"
        }
        val reason = when {
            shouldOpen -> "Reopening by proximity"
            isClosedStable && shouldClose -> "Closed by proximity and light"
            // A stably closed cover with no close or open decision is labelled as confirming open.
            isClosedStable -> "Confirming open state"
            shouldClose && usingFallback -> "Confirming close by dark-light fallback"
            shouldClose -> "Confirming close by proximity and light"
            hasPendingTransition -> "Confirming open state"
            lightAmbiguous -> "Light result is ambiguous, camera assist suggested"
            proximityImpliesClose -> "Proximity matched, waiting for light confirmation"
            !hasFreshProximitySample -> "Waiting for a valid proximity sample"
            else -> "Cover is open"
        }
        return CoverDecision(
            closeSignal = shouldClose,
            // Anything short of a confirmed close is reported as open.
            reopenSignal = shouldOpen || !shouldClose,
            magneticClosed = false,
            detectionLabel = reason,
            cameraAssistSuggested = lightAmbiguous,
            signalReason = targetReason,
            activeChainLabel = if (usingFallback) "light-fallback" else "proximity+light",
            resolvedLightClosedThresholdLux = fusionLightCloseThreshold,
        )
    }
}
