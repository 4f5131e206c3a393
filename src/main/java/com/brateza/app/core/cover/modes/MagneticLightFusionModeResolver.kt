/*
 * Decides whether the cover counts as closed in the combined magnetic and light mode, using the
 * stable state, an optional magnetic axis trigger and an optional lux reading, and returns a
 * CoverDecision. A close needs both a magnetic close trigger and light strictly below the
 * threshold, while a reopen needs only the magnetic open trigger; in every other case the stable
 * state is held. Two parallel when-chains turn the same flags into a short reason code and a
 * readable label.
 */
package com.brateza.app.core.cover.modes

import com.brateza.app.core.cover.CoverDecision
import com.brateza.app.core.cover.MagneticAxisTrigger

object MagneticLightFusionModeResolver {
    fun resolve(
        isClosedStable: Boolean,
        hasPendingTransition: Boolean,
        magneticAxisTrigger: MagneticAxisTrigger?,
        lightLux: Float?,
        lightClosedThresholdLux: Float,
    ): CoverDecision {
        val magneticCloseTriggered = magneticAxisTrigger?.targetClosed == true
        val magneticOpenTriggered = magneticAxisTrigger?.targetClosed == false
        // A null lux reading counts as not dark, so magnetic close is held back when no light
        // sample exists; with threshold 5, lux 3 is dark but lux 5 is not.
        val lightDarkEnough = lightLux?.let { it < lightClosedThresholdLux } == true

        // Close is only evaluated from open and reopen only from closed, so these two flags can
        // never both be true.
        val shouldCloseByMagneticAndLight = !isClosedStable && magneticCloseTriggered && lightDarkEnough
        val shouldOpenByMagnetic = isClosedStable && magneticOpenTriggered
        val isClosedTarget = when {
            shouldCloseByMagneticAndLight -> true
            shouldOpenByMagnetic -> false
            else -> isClosedStable
        }

        val targetReason = when {
            // Checked first so the "waiting for dark" case gets its own code even though the
            // target stays open.
            !isClosedStable && magneticCloseTriggered && !lightDarkEnough -> "magnetic_light_waiting_dark"
            shouldCloseByMagneticAndLight -> "magnetic_light_axis_close"
            shouldOpenByMagnetic -> "magnetic_axis_reopen"
            isClosedTarget -> "magnetic_light_hold_closed"
            else -> "open"
        }

        val reason = when {
            !isClosedStable && magneticCloseTriggered && !lightDarkEnough ->
                "Auto: waiting low light for magnetic close"
            shouldCloseByMagneticAndLight ->
                "Auto: stabilizing close via magnetic + light"
            shouldOpenByMagnetic ->
                "Auto: stabilizing open via magnetic axis"
            // A pending transition only changes the label, never the signals or the target.
            !isClosedStable && hasPendingTransition ->
                "Auto: stabilizing close"
            isClosedStable && hasPendingTransition ->
                "Auto: stabilizing open"
            isClosedTarget ->
                "Auto: closed via magnetic + light"
            else ->
                "Auto: cover open"
        }

        return CoverDecision(
            closeSignal = shouldCloseByMagneticAndLight,
            reopenSignal = shouldOpenByMagnetic,
            magneticClosed = isClosedTarget,
            detectionLabel = reason,
            cameraAssistSuggested = false,
            signalReason = targetReason,
            activeChainLabel = "magnetic+light",
            resolvedLightClosedThresholdLux = lightClosedThresholdLux,
        )
    }
}
