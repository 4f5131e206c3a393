/*
 * Lists the text weights for the minimal standby clock style.
 */
package com.brateza.app.core.data

enum class StandbyMinimalTextWeight {
    THIN,
    REGULAR,
    BOLD
}
