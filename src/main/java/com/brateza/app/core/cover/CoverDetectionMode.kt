/*
 * Gives each cover detection mode a string used in server exchange and a display label, and maps
 * incoming strings back to a mode. fromServerValue normalizes the input first, then accepts the
 * canonical value or its hyphen, plus and hall aliases.
 */
package com.brateza.app.core.cover

enum class CoverDetectionMode(
    val serverValue: String,
    val displayLabel: String
) {
    MAGNETIC_LIGHT_FUSION(
        serverValue = "magnetic_light_fusion",
        displayLabel = "\u7ebe\u4f78\u6e80 + \u934f\u590c\u568e"
    ),
    MAGNETIC_PRIMARY(
        serverValue = "magnetic_primary",
        displayLabel = "Magnetic only"
    ),
    PROXIMITY_LIGHT_FUSION(
        serverValue = "proximity_light_fusion",
        displayLabel = "\u74ba\u6fc8\ue787 + \u934f\u590c\u568e"
    ),
    PROXIMITY_PRIMARY(
        serverValue = "proximity_primary",
        displayLabel = "Proximity only"
    ),
    LIGHT_PRIMARY(
        serverValue = "light_primary",
        displayLabel = "Light only"
    );

    companion object {
        /**
         * Returned both for empty, auto or default input and for any string matching no alias, so
         * a misspelled value selects this mode without error.
         */
        private val LEGACY_DEFAULT_MODE = PROXIMITY_LIGHT_FUSION

        fun fromServerValue(value: String?): CoverDetectionMode {
            // Null becomes empty, then the value is trimmed and lowercased, so " Magnetic+Light "
            // becomes "magnetic+light" and maps to MAGNETIC_LIGHT_FUSION.
            return when (value.orEmpty().trim().lowercase()) {
                "", "auto", "default" -> LEGACY_DEFAULT_MODE
                MAGNETIC_LIGHT_FUSION.serverValue,
                "magnetic-light-fusion",
                "magnetic_light",
                "magnetic+light",
                "hall_light_fusion",
                "hall+light" -> MAGNETIC_LIGHT_FUSION
                MAGNETIC_PRIMARY.serverValue,
                "magnetic-primary",
                "magnetic",
                "hall",
                "hall_primary" -> MAGNETIC_PRIMARY
                PROXIMITY_LIGHT_FUSION.serverValue,
                "proximity-light-fusion",
                "proximity_light",
                "proximity+light" -> PROXIMITY_LIGHT_FUSION
                PROXIMITY_PRIMARY.serverValue,
                "proximity-primary",
                "proximity" -> PROXIMITY_PRIMARY
                LIGHT_PRIMARY.serverValue,
                "light-primary",
                "light" -> LIGHT_PRIMARY
                else -> LEGACY_DEFAULT_MODE
            }
        }
    }
}
