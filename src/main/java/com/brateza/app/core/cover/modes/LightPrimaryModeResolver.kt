/*
 * Decides the light-only cover state from one light reading, using a close threshold and a higher
 * recovery threshold so readings between them hold the current state. Both thresholds come from
 * CoverDetectionModePolicyResolver, built from the policy's light-only base and the open light
 * baseline the caller tracks.
 */
package com.brateza.app.core.cover.modes

import com.brateza.app.core.cover.CoverAutoPolicy
import com.brateza.app.core.cover.CoverDecision

import kotlin.math.max

internal object LightPrimaryModeResolver {
    fun resolve(
        autoPolicy: CoverAutoPolicy,
        isClosedStable: Boolean,
        lightLux: Float?,
        openLightBaselineLux: Float?,
        hasPendingTransition: Boolean
    ): CoverDecision {
        val closedLightThresholdLux = CoverDetectionModePolicyResolver.resolveLightOnlyThreshold(
            baseThresholdLux = autoPolicy.lightOnlyClosedThresholdLux,
            openLightBaselineLux = openLightBaselineLux
        )
        // Recovery sits at least 2 lux above the close threshold; base 10 with baseline 40 gives
        // close 8 and recovery 22, and with no baseline close 10 and recovery 12.
        val lightRecoveryThresholdLux = max(
            closedLightThresholdLux + LIGHT_RECOVERY_HYSTERESIS_LUX,
            CoverDetectionModePolicyResolver.resolveLightRecoveryThreshold(openLightBaselineLux)
                ?: (closedLightThresholdLux + LIGHT_RECOVERY_HYSTERESIS_LUX)
        )
        val shouldArmLightDarkState = when {
            // While closed, a missing reading keeps the close signal up; while open, a reading is
            // required to raise it.
            isClosedStable -> lightLux == null || lightLux < lightRecoveryThresholdLux
            else -> lightLux != null && lightLux <= closedLightThresholdLux
        }
        // While stably closed this is the exact inverse of the close signal, so the two signals
        // never fire together.
        val shouldRecoverFromLightDarkState = isClosedStable && lightLux != null && lightLux >= lightRecoveryThresholdLux
        val reason = when {
            isClosedStable && shouldRecoverFromLightDarkState -> "Reopening by light"
            isClosedStable -> "Closed by light"
            shouldArmLightDarkState -> "正在通过光线确认闭盖"
            hasPendingTransition -> "Confirming open state"
            else -> "Open state"
        }
        return CoverDecision(
            closeSignal = shouldArmLightDarkState,
            reopenSignal = shouldRecoverFromLightDarkState,
            magneticClosed = false,
            detectionLabel = reason,
            cameraAssistSuggested = false,
            activeChainLabel = "light",
            signalReason = when {
                isClosedStable && shouldRecoverFromLightDarkState -> "light_recovery_reopen"
                // A held closed state also reports light_close, since the close signal stays true
                // below the recovery threshold.
                shouldArmLightDarkState -> "light_close"
                else -> "open"
            },
            resolvedLightClosedThresholdLux = closedLightThresholdLux,
            resolvedMagneticThresholdUt = null,
            resolvedMagneticReleaseThresholdUt = null,
            resolvedMagneticOpenBaselineUt = null
        )
    }

    private const val LIGHT_RECOVERY_HYSTERESIS_LUX = 2f
}
