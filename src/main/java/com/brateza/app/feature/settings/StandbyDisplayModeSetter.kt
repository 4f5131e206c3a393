/*
 * Adapts the view model's setStandbyDisplayMode into a function object taking a
 * StandbyDisplayMode, forwarding every call unchanged.
 */
package com.brateza.app.feature.settings

import com.brateza.app.core.data.StandbyDisplayMode

private class StandbyDisplayModeSetter(
    private val viewModel: SettingsViewModel,
) : (StandbyDisplayMode) -> Unit {
    override fun invoke(value: StandbyDisplayMode) {
        viewModel.setStandbyDisplayMode(value)
    }
}
