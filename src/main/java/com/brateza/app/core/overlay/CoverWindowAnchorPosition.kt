/*
 * Maps the anchor strings sent by a server to positions for the cover window. Parsing trims and
 * lowercases the input first, and any value that does not match falls back to RIGHT_TOP.
 */
package com.brateza.app.core.overlay

import java.util.Locale

enum class CoverWindowAnchorPosition(
    val serverValue: String,
) {
    LEFT_TOP("left-top"),
    RIGHT_TOP("right-top"),
    LEFT_CENTER("left-center"),
    RIGHT_CENTER("right-center"),
    LEFT_BOTTOM("left-bottom"),
    RIGHT_BOTTOM("right-bottom"),
    ;

    companion object {
        fun fromServerValue(value: String): CoverWindowAnchorPosition {
            val normalized = value.trim().lowercase(Locale.ROOT)
            // A blank or empty value also yields RIGHT_TOP.
            return entries.firstOrNull { it.serverValue == normalized } ?: RIGHT_TOP
        }
    }
}
