/*
 * Holds optional per-axis readings; any axis not passed stays null.
 */
package com.brateza.app.core.cover

data class MagneticAxisVector(
    val xUt: Float? = null,
    val yUt: Float? = null,
    val zUt: Float? = null,
)
