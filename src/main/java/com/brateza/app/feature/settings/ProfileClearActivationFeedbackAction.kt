/*
 * Wraps clearActivationFeedback on the view model as a no-argument callback with no result.
 */
package com.brateza.app.feature.settings

private class ProfileClearActivationFeedbackAction(
    private val viewModel: SettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.clearActivationFeedback()
    }
}
