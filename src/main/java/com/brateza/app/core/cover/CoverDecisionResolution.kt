/*
 * Pairs a CoverDecision with the active magnetic axis trigger, if any.
 */
package com.brateza.app.core.cover

data class CoverDecisionResolution(
    val activeAxisTrigger: MagneticAxisTrigger?,
    val decision: CoverDecision
)
