/*
 * Shrinks a picked image to at most 1600 px on its longer side and writes it as JPEG to a new
 * cache file. It decodes the same URI twice: once for the dimensions alone, to pick a power-of-two
 * sample size, and once for the pixels. A scaled copy then trims whatever excess remains.
 */
package com.brateza.app.core.feedback

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File

/**
 * Turns a picked image into a JPEG upload file in the cache folder, its longer side at most
 * [MAX_SIDE_PX]. The caller deletes the file after the upload.
 */
object FeedbackImageCompressor {
    private const val MAX_SIDE_PX = 1600
    private const val JPEG_QUALITY = 85

    fun compress(context: Context, uriString: String, displayName: String): FeedbackUploadImage {
        val uri = Uri.parse(uriString)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, bounds) }
        var sampleSize = 1
        // Doubles while halving again would still leave at least 1600 px: a 4000×3000 image stops
        // at 2 and decodes to about 2000×1500.
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_SIDE_PX) {
            sampleSize *= 2
        }
        val decoded = context.contentResolver.openInputStream(uri).use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sampleSize })
        } ?: error("Cannot decode $uriString")
        // That decode is then scaled by 1600/2000 = 0.8 to 1600×1200; an image already within the
        // limit keeps scale 1 and is not copied.
        val scale = minOf(1f, MAX_SIDE_PX.toFloat() / maxOf(decoded.width, decoded.height))
        val bitmap = if (scale < 1f) {
            Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt(), (decoded.height * scale).toInt(), true)
        } else {
            decoded
        }
        val fileName = displayName.substringBeforeLast('.').ifBlank { "feedback_image" } + ".jpg"
        val file = File.createTempFile("feedback_", ".jpg", context.cacheDir)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
        return FeedbackUploadImage(
            file = file,
            fileName = fileName,
            mimeType = "image/jpeg",
            width = bitmap.width,
            height = bitmap.height,
        )
    }
}
