/*
 * Enumerates three accent choices for a cover, in declaration order.
 */
package com.brateza.app.core.data

enum class CoverAccentStyle {
    MINT,
    AMBER,
    ICE,
}
