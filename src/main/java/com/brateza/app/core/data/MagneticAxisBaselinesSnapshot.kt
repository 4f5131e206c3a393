/*
 * Holds the open baseline, null when no complete record is stored.
 */
package com.brateza.app.core.data

data class MagneticAxisBaselinesSnapshot(
    val openBaseline: MagneticAxisBaselineRecord? = null,
)
