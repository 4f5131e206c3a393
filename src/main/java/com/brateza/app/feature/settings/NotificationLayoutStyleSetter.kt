/*
 * Wraps SettingsViewModel.setNotificationLayoutStyle as a function object, so it can be passed
 * wherever a (NotificationLayoutStyle) -> Unit is expected.
 */
package com.brateza.app.feature.settings

import com.brateza.app.core.data.NotificationLayoutStyle

private class NotificationLayoutStyleSetter(private val viewModel: SettingsViewModel) :
    Function1<NotificationLayoutStyle, Unit> {
    override fun invoke(style: NotificationLayoutStyle) {
        viewModel.setNotificationLayoutStyle(style)
    }
}
