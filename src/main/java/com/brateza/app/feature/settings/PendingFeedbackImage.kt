/*
 * Describes an image by URI string and file name; width and height default to 0 when not given.
 */
package com.brateza.app.feature.settings

data class PendingFeedbackImage(
    val uriString: String,
    val fileName: String,
    val width: Int = 0,
    val height: Int = 0
)
