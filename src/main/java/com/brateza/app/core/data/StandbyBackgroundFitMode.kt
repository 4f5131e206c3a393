/*
 * Lists the two ways a standby image can be fitted.
 */
package com.brateza.app.core.data

enum class StandbyBackgroundFitMode {
    COVER,
    CONTAIN
}
