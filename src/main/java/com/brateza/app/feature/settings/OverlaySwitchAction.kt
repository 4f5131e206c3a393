/*
 * Wraps setOverlayEnabled on the view model as a Boolean callback, passing the checked value
 * straight through.
 */
package com.brateza.app.feature.settings

private class OverlaySwitchAction(
    private val viewModel: SettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        viewModel.setOverlayEnabled(checked)
    }
}
