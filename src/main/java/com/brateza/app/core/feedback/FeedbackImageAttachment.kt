/*
 * Describes one image attachment: its fetch URL, file metadata and pixel dimensions.
 */
package com.brateza.app.core.feedback

data class FeedbackImageAttachment(
    val attachmentId: Long,
    val url: String,
    val fileName: String,
    val mimeType: String,
    val fileSize: Long,
    val width: Int,
    val height: Int,
)
