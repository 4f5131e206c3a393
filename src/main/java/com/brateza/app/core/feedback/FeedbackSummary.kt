/*
 * Holds one feedback thread's summary entry: a content preview, timestamps kept as strings, an
 * unread-reply flag and a status.
 */
package com.brateza.app.core.feedback

data class FeedbackSummary(
    val id: Long,
    val contentPreview: String,
    val createdAt: String,
    val lastMessageAt: String,
    val lastAdminReplyAt: String,
    val hasUnreadReply: Boolean,
    val status: String,
)
