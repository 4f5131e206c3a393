/*
 * Pairs an optional baseline with an optional minimum; either may be null.
 */
package com.brateza.app.core.cover

data class OpenMagneticBaselineState(
    val baselineUt: Float?,
    val minimumUt: Float?,
)
