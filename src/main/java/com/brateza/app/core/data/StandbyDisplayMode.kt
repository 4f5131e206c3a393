/*
 * Chooses whether the standby clock is digital or analog.
 */
package com.brateza.app.core.data

enum class StandbyDisplayMode {
    DIGITAL,
    ANALOG
}
