/*
 * Lists the digit typeface styles for the digital standby clock.
 */
package com.brateza.app.core.data

enum class StandbyDigitStyle {
    STANDARD,
    MONO,
    SOFT
}
