/*
 * Adapts SettingsViewModel.setStandbyClockFormat into a (StandbyClockFormat) -> Unit function
 * object that forwards each value unchanged.
 */
package com.brateza.app.feature.settings

private class StandbyClockFormatSetter(
    private val viewModel: SettingsViewModel,
) : (com.brateza.app.core.data.StandbyClockFormat) -> Unit {
    override fun invoke(value: com.brateza.app.core.data.StandbyClockFormat) {
        viewModel.setStandbyClockFormat(value)
    }
}
