/*
 * Pairs an image file for feedback upload with its name, MIME type and pixel dimensions.
 */
package com.brateza.app.core.feedback

import java.io.File

data class FeedbackUploadImage(
    val file: File,
    val fileName: String,
    val mimeType: String,
    val width: Int,
    val height: Int,
)
