/*
 * Three layout choices for notifications; the notification style defaults to headline.
 */
package com.brateza.app.core.data

enum class NotificationLayoutStyle {
    COMPACT,
    STACKED,
    HEADLINE
}
