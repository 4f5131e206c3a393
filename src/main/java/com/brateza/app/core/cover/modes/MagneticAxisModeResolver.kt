/*
 * Maps an optional magnetic-axis trigger and the current stable state to a CoverDecision. A
 * trigger raises a close or reopen signal only when it points away from the stable state;
 * otherwise the decision repeats that state, and the label shows whether a pending transition is
 * being stabilized.
 */
package com.brateza.app.core.cover.modes

import com.brateza.app.core.cover.CoverDecision
import com.brateza.app.core.cover.MagneticAxisTrigger

internal object MagneticAxisModeResolver {
    fun resolve(
        isClosedStable: Boolean,
        hasPendingTransition: Boolean,
        magneticAxisTrigger: MagneticAxisTrigger?,
        activeChainLabel: String
    ): CoverDecision {
        // A null trigger makes both flags false, so the decision just mirrors isClosedStable.
        val isMagneticCloseTrigger = magneticAxisTrigger?.targetClosed == true
        val isMagneticReopenTrigger = magneticAxisTrigger?.targetClosed == false
        // A trigger only counts when it moves away from the current stable state
        val isMagneticCloseToStable = !isClosedStable && isMagneticCloseTrigger
        val isMagneticReopenToStable = isClosedStable && isMagneticReopenTrigger
        // Example: stably open with a close trigger gives isClosed true and reason
        // magnetic_axis_close, while stably closed with a close trigger changes nothing and
        // reports magnetic_hold_closed.
        val isClosed = when {
            isMagneticCloseToStable -> true
            isMagneticReopenToStable -> false
            else -> isClosedStable
        }
        val lastStateReason = when {
            isMagneticCloseToStable -> "magnetic_axis_close"
            isMagneticReopenToStable -> "magnetic_axis_reopen"
            isClosed -> "magnetic_hold_closed"
            else -> "open"
        }
        // Branch order matters: open-state branches come first, so the pending label depends on
        // which side is currently stable.
        val detailText = when {
            isMagneticCloseToStable -> "Auto: stabilizing close via magnetic axis"
            !isClosedStable && hasPendingTransition -> "Auto: stabilizing close"
            !isClosedStable -> "Auto: cover open"
            isMagneticReopenToStable -> "Auto: stabilizing open via magnetic axis"
            hasPendingTransition -> "Auto: stabilizing open"
            isClosed -> "Auto: closed via magnetic"
            else -> "Auto: cover open"
        }
        // activeChainLabel passes through unchanged and every resolved threshold is null in this
        // mode.
        return CoverDecision(
            closeSignal = isMagneticCloseToStable,
            reopenSignal = isMagneticReopenToStable,
            magneticClosed = isClosed,
            detectionLabel = detailText,
            cameraAssistSuggested = false,
            activeChainLabel = activeChainLabel,
            signalReason = lastStateReason,
            resolvedLightClosedThresholdLux = null,
            resolvedMagneticThresholdUt = null,
            resolvedMagneticReleaseThresholdUt = null,
            resolvedMagneticOpenBaselineUt = null
        )
    }
}
