/*
 * Says which notification style options are open; defaults allow the UI, every layout and font
 * scaling.
 */
package com.brateza.app.core.data

data class NotificationVipUiAccess(
    val uiEnabled: Boolean = true,
    val layouts: List<NotificationLayoutStyle> = NotificationLayoutStyle.entries.toList(),
    val fontScaleEnabled: Boolean = true
)
