/*
 * Holds one notification as kept in the recent timeline.
 */
package com.brateza.app.core.notification

data class NotificationTimelineEntry(
    val appName: String,
    val title: String,
    val text: String,
    val timestamp: Long,
)
