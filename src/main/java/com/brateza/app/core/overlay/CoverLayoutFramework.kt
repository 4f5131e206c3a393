/*
 * Names the cover layout variants with their server strings; fromServerValue trims and lowercases
 * its input, so " Large_Landscape " matches and unknown values give SMALL_PORTRAIT.
 */
package com.brateza.app.core.overlay

enum class CoverLayoutFramework(val serverValue: String) {
    SMALL_PORTRAIT("small_portrait"),
    SMALL_LANDSCAPE("small_landscape"),
    LARGE_LANDSCAPE("large_landscape");

    companion object {
        fun fromServerValue(value: String): CoverLayoutFramework {
            val normalized = value.trim().lowercase()
            return entries.firstOrNull { it.serverValue == normalized } ?: SMALL_PORTRAIT
        }
    }
}
