/*
 * Lists the analog face styles for the standby clock.
 */
package com.brateza.app.core.data

enum class StandbyAnalogStyle {
    CLASSIC,
    RING,
    ORBIT,
    DOTTED,
    RETRO,
    MASCOT
}
