/*
 * Wraps setStandbyActiveDigitMinuteColor as an (Int) -> Unit, passing each value straight through.
 */
package com.brateza.app.feature.settings

private class StandbyActiveDigitMinuteColorSetter(
    private val viewModel: SettingsViewModel,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        viewModel.setStandbyActiveDigitMinuteColor(value)
    }
}
