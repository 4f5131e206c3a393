/*
 * Runs the magnetic-only mode by handing the stable state, pending flag and trigger unchanged to
 * MagneticAxisModeResolver under the chain label "magnetic".
 */
package com.brateza.app.core.cover.modes

import com.brateza.app.core.cover.CoverDecision
import com.brateza.app.core.cover.MagneticAxisTrigger

object MagneticPrimaryModeResolver {
    fun resolve(
        isClosedStable: Boolean,
        hasPendingTransition: Boolean,
        magneticAxisTrigger: MagneticAxisTrigger?,
    ): CoverDecision {
        return MagneticAxisModeResolver.resolve(
            isClosedStable = isClosedStable,
            hasPendingTransition = hasPendingTransition,
            magneticAxisTrigger = magneticAxisTrigger,
            activeChainLabel = "magnetic",
        )
    }
}
