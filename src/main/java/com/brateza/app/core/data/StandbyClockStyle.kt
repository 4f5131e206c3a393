/*
 * Lists the digital layout styles for the standby clock.
 */
package com.brateza.app.core.data

enum class StandbyClockStyle {
    MINIMAL,
    S_VIEW,
    TOP_HORIZONTAL,
    DIGITAL_ACTIVE,
    COLOR_DUO,
    CITY_DUAL
}
