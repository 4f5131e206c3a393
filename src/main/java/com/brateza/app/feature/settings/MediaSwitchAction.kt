/*
 * Wraps setMediaEnabled on the view model as a Boolean callback, passing the checked value
 * straight through.
 */
package com.brateza.app.feature.settings

private class MediaSwitchAction(
    private val viewModel: SettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        viewModel.setMediaEnabled(checked)
    }
}
