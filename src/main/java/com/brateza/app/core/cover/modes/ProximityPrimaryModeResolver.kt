/*
 * Maps a fresh proximity sample straight to close when near and to open when far, emitting neither
 * signal without a fresh sample. Unlike the fusion mode, opening does not require a stably closed
 * cover, and no light threshold is resolved.
 */
package com.brateza.app.core.cover.modes

import com.brateza.app.core.cover.CoverDecision

object ProximityPrimaryModeResolver {
    fun resolve(
        isClosedStable: Boolean,
        proximityNear: Boolean,
        hasFreshProximitySample: Boolean,
        hasPendingTransition: Boolean,
    ): CoverDecision {
        val shouldClose = hasFreshProximitySample && proximityNear
        val shouldOpen = hasFreshProximitySample && !proximityNear
        val targetReason = when {
            shouldClose -> "proximity_close"
            shouldOpen -> "proximity_open"
            else -> "open"
        }
        // Stable-closed cases come first, so a closed cover with a stale sample still reads
        // "Closed by proximity".
        val reason = when {
            isClosedStable && shouldOpen -> "Confirming open state"
            isClosedStable -> "Closed by proximity"
            shouldClose -> "正在通过距离确认闭盖"
            !hasFreshProximitySample -> "等待有效的距离传感器样本"
            hasPendingTransition -> "Confirming open state"
            else -> "Open state"
        }
        return CoverDecision(
            closeSignal = shouldClose,
            reopenSignal = shouldOpen,
            magneticClosed = false,
            detectionLabel = reason,
            cameraAssistSuggested = false,
            activeChainLabel = "proximity",
            signalReason = targetReason,
            resolvedLightClosedThresholdLux = null,
        )
    }
}
