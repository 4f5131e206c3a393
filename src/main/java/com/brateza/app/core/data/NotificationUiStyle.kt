/*
 * Bundles the notification style choices; defaults are the headline layout, small font and ice
 * accent, with the custom accent off.
 */
package com.brateza.app.core.data

data class NotificationUiStyle(
    val layoutStyle: NotificationLayoutStyle = NotificationLayoutStyle.HEADLINE,
    val fontScale: NotificationFontScale = NotificationFontScale.SMALL,
    val accentStyle: CoverAccentStyle = CoverAccentStyle.ICE,
    val customAccentEnabled: Boolean = false,
    val customAccentColor: Int = 0xFF88D2FF.toInt()
)
