/*
 * Increments refreshSignal twice, 500 ms apart, giving observers two delayed change notifications.
 */
package com.brateza.app.feature.settings

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

private suspend fun tickRefreshSignal(refreshSignal: MutableIntState) {
    delay(500)
    refreshSignal.intValue += 1
    delay(500)
    refreshSignal.intValue += 1
}
