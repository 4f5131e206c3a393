/*
 * Three size steps for notification text, from small to large.
 */
package com.brateza.app.core.data

enum class NotificationFontScale {
    SMALL,
    NORMAL,
    LARGE
}
