/*
 * Supplies a pause-or-dispose result whose callback runs no cleanup, so pausing or disposing the
 * screen releases nothing here.
 */
package com.brateza.app.feature.onboarding

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

private class PermissionScreenOnPauseOrDispose(
    private val scope: LifecycleResumePauseEffectScope
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        // Nothing to release on pause or dispose.
    }
}
