/*
 * Holds one feedback message, with an optional image attachment defaulting to null.
 */
package com.brateza.app.core.feedback

data class FeedbackMessage(
    val id: Long,
    val senderType: String,
    val senderUserId: Long,
    val content: String,
    val createdAt: String,
    val image: FeedbackImageAttachment? = null
)
