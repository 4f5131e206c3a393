package com.brateza.app.core.feedback

import java.util.Base64

import org.json.JSONObject

/**
 * Puts one image into the feedbacks/create JSON body itself: the file's bytes as Base64 plus its
 * name, MIME type, size and dimensions.
 */
object FeedbackInlineImageRequestBuilder {
    fun appendToPayload(payload: JSONObject, image: FeedbackUploadImage) {
        val bytes = image.file.readBytes()
        payload.put("image_base64", Base64.getEncoder().encodeToString(bytes))
        payload.put("image_file_name", image.fileName)
        payload.put("image_mime_type", image.mimeType)
        payload.put("image_file_size", bytes.size.toLong())
        payload.put("image_width", image.width)
        payload.put("image_height", image.height)
    }
}
