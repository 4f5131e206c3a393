/*
 * Adapts SettingsViewModel.setStandbyClockStyle into a (StandbyClockStyle) -> Unit function object
 * that forwards each value unchanged.
 */
package com.brateza.app.feature.settings

private class StandbyClockStyleSetter(
    private val viewModel: SettingsViewModel,
) : (com.brateza.app.core.data.StandbyClockStyle) -> Unit {
    override fun invoke(value: com.brateza.app.core.data.StandbyClockStyle) {
        viewModel.setStandbyClockStyle(value)
    }
}
