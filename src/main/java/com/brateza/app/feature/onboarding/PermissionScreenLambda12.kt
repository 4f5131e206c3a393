/*
 * Acts as the block a lifecycle resume/pause effect runs on resume: it passes the view model, both
 * state and count pairs and the effect scope to handleLifecycleResume. Whatever pause-or-dispose
 * result that call builds is returned unchanged to the effect.
 */
package com.brateza.app.feature.onboarding

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

private class PermissionScreenLambda12(
    private val model: PermissionViewModel,
    private val firstState: MutableState<*>,
    private val firstCount: MutableIntState,
    private val secondState: MutableState<*>,
    private val secondCount: MutableIntState
) : (LifecycleResumePauseEffectScope) -> LifecyclePauseOrDisposeEffectResult {
    override fun invoke(scope: LifecycleResumePauseEffectScope): LifecyclePauseOrDisposeEffectResult =
        handleLifecycleResume(model, firstState, firstCount, secondState, secondCount, scope)
}
