package com.brateza.app.feature.settings

import com.brateza.app.core.data.MediaLayoutStyle

// Selection handler that the media screen hands to its layout selector.
internal fun mediaLayoutStyleSetter(viewModel: SettingsViewModel): (MediaLayoutStyle) -> Unit =
    viewModel::setMediaLayoutStyle
