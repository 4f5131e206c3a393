/*
 * Selects 24-hour or 12-hour display for the standby clock.
 */
package com.brateza.app.core.data

enum class StandbyClockFormat {
    TWENTY_FOUR_HOUR,
    TWELVE_HOUR
}
