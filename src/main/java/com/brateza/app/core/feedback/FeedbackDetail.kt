/*
 * Holds one feedback thread and its messages; timestamps and status stay as unparsed strings.
 */
package com.brateza.app.core.feedback

data class FeedbackDetail(
    val id: Long,
    val createdAt: String,
    val lastMessageAt: String,
    val lastAdminReplyAt: String,
    val status: String,
    val messages: List<FeedbackMessage>,
)
