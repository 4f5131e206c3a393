/*
 * Wraps setStandbyColorDuoUpperRingColor as an (Int) -> Unit, passing each value straight through.
 */
package com.brateza.app.feature.settings

private class StandbyColorDuoUpperRingColorSetter(
    private val viewModel: SettingsViewModel,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        viewModel.setStandbyColorDuoUpperRingColor(value)
    }
}
