/*
 * Calls the given suspend block once, inline, in the calling coroutine.
 */
package com.brateza.app.feature.settings

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.runLaunchBlock(
    block: suspend () -> Unit
) {
    block()
}
