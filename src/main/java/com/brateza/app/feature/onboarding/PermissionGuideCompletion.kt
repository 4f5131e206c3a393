/*
 * Wraps a PermissionViewModel as a no-argument function that calls completePermissionGuide when
 * invoked.
 */
package com.brateza.app.feature.onboarding

private class PermissionGuideCompletion(
    private val viewModel: PermissionViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.completePermissionGuide()
    }
}
