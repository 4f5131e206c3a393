/*
 * Adapts SettingsViewModel.setNotificationFontScale into a (NotificationFontScale) -> Unit and
 * passes each scale unchanged to the view model.
 */
package com.brateza.app.feature.settings

import com.brateza.app.core.data.NotificationFontScale

private class NotificationFontScaleSetter(private val viewModel: SettingsViewModel) :
    Function1<NotificationFontScale, Unit> {
    override fun invoke(scale: NotificationFontScale) {
        viewModel.setNotificationFontScale(scale)
    }
}
