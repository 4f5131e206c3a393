/*
 * Bundles a feedback thread's unread and new-message flags with its latest-message markers.
 */
package com.brateza.app.core.feedback

data class FeedbackStatusInfo(
    val feedbackId: Long,
    val hasUnreadReply: Boolean,
    val hasNewMessages: Boolean,
    val latestMessageId: Long,
    val latestMessageAt: String,
    val lastAdminReplyAt: String
)
