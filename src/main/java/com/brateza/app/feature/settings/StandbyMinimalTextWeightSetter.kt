/*
 * Adapts setStandbyMinimalTextWeight into a function object taking a StandbyMinimalTextWeight,
 * handing each value directly to the view model.
 */
package com.brateza.app.feature.settings

import com.brateza.app.core.data.StandbyMinimalTextWeight

private class StandbyMinimalTextWeightSetter(
    private val viewModel: SettingsViewModel,
) : (StandbyMinimalTextWeight) -> Unit {
    override fun invoke(value: StandbyMinimalTextWeight) {
        viewModel.setStandbyMinimalTextWeight(value)
    }
}
