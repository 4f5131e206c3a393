/*
 * One trend point with non-null X, Y and Z values and a highlighted flag.
 */
package com.brateza.app.feature.settings

internal data class MagneticAxisTrendSample(
    val xUt: Float,
    val yUt: Float,
    val zUt: Float,
    val highlighted: Boolean
)
