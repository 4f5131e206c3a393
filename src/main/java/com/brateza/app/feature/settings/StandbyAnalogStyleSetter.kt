/*
 * Adapts the view model's setStandbyAnalogStyle into a function object taking a
 * StandbyAnalogStyle, forwarding every call unchanged.
 */
package com.brateza.app.feature.settings

import com.brateza.app.core.data.StandbyAnalogStyle

private class StandbyAnalogStyleSetter(
    private val viewModel: SettingsViewModel,
) : (StandbyAnalogStyle) -> Unit {
    override fun invoke(value: StandbyAnalogStyle) {
        viewModel.setStandbyAnalogStyle(value)
    }
}
