/*
 * Picks one cover decision by sending the active profile's inputs to its matching mode resolver.
 * An expired magnetic axis trigger is dropped first, and the filtered trigger is returned with the
 * decision so callers see what the resolver saw.
 */
package com.brateza.app.core.cover

import com.brateza.app.core.cover.modes.LightPrimaryModeResolver
import com.brateza.app.core.cover.modes.MagneticLightFusionModeResolver
import com.brateza.app.core.cover.modes.MagneticPrimaryModeResolver
import com.brateza.app.core.cover.modes.ProximityLightFusionModeResolver
import com.brateza.app.core.cover.modes.ProximityPrimaryModeResolver

internal fun resolveCoverDecision(
    activePolicy: CoverAutoPolicy,
    detectionRemoteConfig: CoverDetectionRemoteConfig,
    isClosedStable: Boolean,
    hasPendingTransition: Boolean,
    magneticAxisTrigger: MagneticAxisTrigger?,
    proximityNear: Boolean,
    lastProximitySampleElapsedRealtimeMs: Long?,
    lightLux: Float?,
    openLightBaselineLux: Float?
): CoverDecisionResolution {
    // A magnetic trigger only counts while it is still within its hold window.
    val activeMagneticAxisTrigger = magneticAxisTrigger?.takeIf {
        it.isActive(holdMs = detectionRemoteConfig.magneticAxisTriggerHoldMs)
    }

    // This when is used as a value with no else branch, so it must cover every profile, and adding
    // a profile will not compile until it gets a branch here.
    val decision = when (activePolicy.profile) {
        CoverDetectionProfile.MAGNETIC_LIGHT_FUSION -> {
            // This profile gates on a fixed lux threshold from remote config, not the open-light
            // baseline that the light-based profiles receive.
            MagneticLightFusionModeResolver.resolve(
                isClosedStable = isClosedStable,
                hasPendingTransition = hasPendingTransition,
                magneticAxisTrigger = activeMagneticAxisTrigger,
                lightLux = lightLux,
                lightClosedThresholdLux = detectionRemoteConfig.magneticLightGateThresholdLux
            )
        }
        CoverDetectionProfile.MAGNETIC_PRIMARY -> {
            // Magnetic-primary ignores light and proximity; only the stable state, pending
            // transition and filtered trigger are passed.
            MagneticPrimaryModeResolver.resolve(
                isClosedStable = isClosedStable,
                hasPendingTransition = hasPendingTransition,
                magneticAxisTrigger = activeMagneticAxisTrigger
            )
        }
        CoverDetectionProfile.PROXIMITY_LIGHT_FUSION -> {
            // Proximity freshness is computed only for the two proximity profiles, from the last
            // sample's elapsed-realtime stamp and the remote freshness window.
            ProximityLightFusionModeResolver.resolve(
                autoPolicy = activePolicy,
                isClosedStable = isClosedStable,
                proximityNear = proximityNear,
                hasFreshProximitySample = hasFreshProximitySample(
                    lastProximitySampleElapsedRealtimeMs = lastProximitySampleElapsedRealtimeMs,
                    freshnessWindowMs = detectionRemoteConfig.proximitySampleFreshnessMs
                ),
                lightLux = lightLux,
                openLightBaselineLux = openLightBaselineLux,
                hasPendingTransition = hasPendingTransition
            )
        }
        CoverDetectionProfile.PROXIMITY_PRIMARY -> {
            ProximityPrimaryModeResolver.resolve(
                isClosedStable = isClosedStable,
                proximityNear = proximityNear,
                hasFreshProximitySample = hasFreshProximitySample(
                    lastProximitySampleElapsedRealtimeMs = lastProximitySampleElapsedRealtimeMs,
                    freshnessWindowMs = detectionRemoteConfig.proximitySampleFreshnessMs
                ),
                hasPendingTransition = hasPendingTransition
            )
        }
        CoverDetectionProfile.LIGHT_PRIMARY -> {
            // A null lux or baseline reaches the resolver as is.
            LightPrimaryModeResolver.resolve(
                autoPolicy = activePolicy,
                isClosedStable = isClosedStable,
                lightLux = lightLux,
                openLightBaselineLux = openLightBaselineLux,
                hasPendingTransition = hasPendingTransition
            )
        }
        CoverDetectionProfile.UNAVAILABLE -> {
            // With no sensor the decision is fixed whatever the inputs: every flag false, the
            // UNAVAILABLE idle label, the strings none and no_sensor, and null trailing values.
            CoverDecision(
                false,
                false,
                false,
                buildCoverIdleDetectionLabel(CoverDetectionProfile.UNAVAILABLE),
                false,
                "none",
                "no_sensor",
                null,
                null,
                null,
                null
            )
        }
    }

    // The filtered trigger is returned even for profiles that never read it, so an expired trigger
    // appears as null.
    return CoverDecisionResolution(
        activeAxisTrigger = activeMagneticAxisTrigger,
        decision = decision
    )
}
