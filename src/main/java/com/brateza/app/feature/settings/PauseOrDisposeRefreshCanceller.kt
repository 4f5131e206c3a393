/*
 * Lifecycle effect result that cancels the given refresh job when the owner pauses or the effect
 * leaves composition.
 */
package com.brateza.app.feature.settings

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import kotlinx.coroutines.Job

private class PauseOrDisposeRefreshCanceller(
    private val scope: LifecycleResumePauseEffectScope,
    private val refreshJob: Job,
 ) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        // Cancellation is cooperative: the refresh stops at its next suspension point.
        refreshJob.cancel()
    }
}
