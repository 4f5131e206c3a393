/*
 * Renders an activation code as a portrait PNG card and stores it in the device's shared image
 * collection through MediaStore. saveToGallery is the only public entry point: it asks
 * buildQrBitmap for the card, which gets the QR pixels from buildCodeMatrixBitmap and two text
 * lines from buildCompatibilityText and buildVipText, then names the file with buildFileName and
 * streams the PNG into a new MediaStore row. The object keeps no state, so calls are independent,
 * and each call adds a new image whose name carries a seconds-resolution timestamp.
 */
package com.brateza.app.core.activation

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ActivationQrImageSaver {

    fun saveToGallery(
        context: Context,
        code: ActivationBoundCode
    ): Result<Uri> {
        // runCatching turns any Throwable thrown here into Result.failure, including ZXing
        // encoding errors and the exceptions raised below, so callers get no exception; on success
        // the result holds the content URI of the saved image.
        return runCatching {
            val bitmap = buildQrBitmap(code)
            val displayName = buildFileName(code.activationCode)
            val resolver = context.contentResolver
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                put(MediaStore.MediaColumns.WIDTH, bitmap.width)
                put(MediaStore.MediaColumns.HEIGHT, bitmap.height)
                // RELATIVE_PATH and IS_PENDING exist only from Android 10. The pending flag keeps
                // the row hidden from other apps until the bytes are written, and older versions
                // get no subfolder and no pending phase.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES + "/SmartWindow"
                    )
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }
            }
            // If insert returns null there is no row yet, so this failure is thrown outside the
            // try and nothing needs deleting.
            val uri = resolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            ) ?: throw IllegalArgumentException("Unable to create image entry in MediaStore.")
            try {
                val outputStream = resolver.openOutputStream(uri)
                    ?: throw IllegalStateException("Unable to open MediaStore output stream.")
                // use closes the stream even when compress fails; the quality value 100 has no
                // effect on lossless PNG.
                outputStream.use { stream ->
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                        throw IllegalStateException("Unable to write QR image into gallery.")
                    }
                }
                // Clearing the flag publishes the finished image; values is cleared first so the
                // update sends only IS_PENDING and does not rewrite the name, type or size.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.clear()
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                    resolver.update(uri, values, null, null)
                }
            } catch (e: Throwable) {
                // Drop the half-written entry so no broken image stays in the gallery.
                resolver.delete(uri, null, null)
                throw e
            }
            uri
        }
    }

    private fun buildQrBitmap(
        code: ActivationBoundCode
    ): Bitmap {
        // The canvas is a fixed 1440x1920; the card is inset 72 px horizontally and 86 px
        // vertically, so it spans x 72..1368 and y 86..1834.
        val qrSize = 772
        val canvasWidth = 1440f
        val canvasHeight = 1920f
        val cardRect = RectF(72f, 86f, canvasWidth - 72f, canvasHeight - 86f)
        val qrBitmap = buildCodeMatrixBitmap(code.activationCode, qrSize)
        val result = Bitmap.createBitmap(
            canvasWidth.toInt(),
            canvasHeight.toInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(result)

        val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(
                0f,
                0f,
                canvasWidth,
                canvasHeight,
                intArrayOf(
                    Color.parseColor("#FFF2F8"),
                    Color.parseColor("#FFE3F0")
                ),
                null,
                Shader.TileMode.CLAMP
            )
        }
        val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#332B1430")
        }
        val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
        }
        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#172033")
            textAlign = Paint.Align.CENTER
            textSize = 64f
            isFakeBoldText = true
        }
        val subtitlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#9B6F88")
            textAlign = Paint.Align.CENTER
            textSize = 34f
        }
        val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#FFE0EF")
        }
        val badgeLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#A2507A")
            textAlign = Paint.Align.CENTER
            textSize = 24f
            isFakeBoldText = true
        }
        val badgeTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#8B315F")
            textAlign = Paint.Align.CENTER
            textSize = 40f
            isFakeBoldText = true
        }
        val qrFramePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#FFF8FC")
        }
        val qrFrameStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#F0C8DA")
            style = Paint.Style.STROKE
            strokeWidth = 3f
        }
        val codeBoxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#FFF0F7")
        }
        val codeLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#AE7892")
            textAlign = Paint.Align.CENTER
            textSize = 28f
            isFakeBoldText = true
        }
        val codeTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#1B2538")
            textAlign = Paint.Align.CENTER
            textSize = 42f
            isFakeBoldText = true
        }
        val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#FFD6E8")
        }

        // The shadow is the card shape shifted 18 px down and drawn first, so the card drawn next
        // covers all of it except an 18 px strip along the bottom edge.
        canvas.drawRoundRect(
            RectF(cardRect.left, cardRect.top + 18f, cardRect.right, cardRect.bottom + 18f),
            54f,
            54f,
            shadowPaint
        )
        canvas.drawRoundRect(cardRect, 54f, 54f, cardPaint)
        canvas.drawCircle(cardRect.left + 90f, cardRect.top + 92f, 18f, dotPaint)
        canvas.drawCircle(cardRect.left + 136f, cardRect.top + 92f, 18f, dotPaint)

        // Every text line uses Align.CENTER at x 720, and each y passed to drawText is a baseline,
        // not a top edge.
        val centerX = canvasWidth / 2f
        val compatibilityText = buildCompatibilityText(code)
        canvas.drawText("ZUOEKAI Smart Window", centerX, cardRect.top + 160f, titlePaint)
        canvas.drawText("Activation Code", centerX, cardRect.top + 220f, subtitlePaint)

        // In canvas coordinates the badge spans x 428..1012 and y 352..476.
        val badgeRect = RectF(
            cardRect.left + 356f,
            cardRect.top + 266f,
            cardRect.right - 356f,
            cardRect.top + 390f
        )
        val vipText = buildVipText(code)
        canvas.drawRoundRect(badgeRect, 34f, 34f, badgePaint)
        canvas.drawText("VIP LEVEL", centerX, badgeRect.top + 40f, badgeLabelPaint)
        canvas.drawText(vipText, centerX, badgeRect.top + 92f, badgeTextPaint)

        // The frame is 900 px wide and centered, spanning x 270..1170 and y 520..1420. The 772 px
        // QR drawn 64 px in from its top-left leaves (900 - 772) / 2 = 64 px on every side, so
        // changing qrSize alone would put it off-center.
        val qrFrameRect = RectF(
            (canvasWidth - 900f) / 2f,
            cardRect.top + 434f,
            (canvasWidth + 900f) / 2f,
            cardRect.top + 1334f
        )
        canvas.drawRoundRect(qrFrameRect, 42f, 42f, qrFramePaint)
        // The same rect is drawn again with the stroke paint, which outlines the filled frame.
        canvas.drawRoundRect(qrFrameRect, 42f, 42f, qrFrameStrokePaint)
        canvas.drawBitmap(
            qrBitmap,
            qrFrameRect.left + 64f,
            qrFrameRect.top + 64f,
            null
        )

        // The code box sits 96 px under the frame, at y 1516..1696, which leaves 138 px above the
        // card's bottom edge at 1834.
        val codeBoxRect = RectF(
            cardRect.left + 120f,
            qrFrameRect.bottom + 96f,
            cardRect.right - 120f,
            qrFrameRect.bottom + 276f
        )
        canvas.drawRoundRect(codeBoxRect, 38f, 38f, codeBoxPaint)
        canvas.drawText("Compatible Brand / Model", centerX, codeBoxRect.top + 62f, codeLabelPaint)
        canvas.drawText(compatibilityText, centerX, codeBoxRect.top + 132f, codeTextPaint)

        return result
    }

    private fun buildCompatibilityText(code: ActivationBoundCode): String {
        // Blank segments are dropped, so the indices shift. For example, "A-B-C-D" gives "C / D",
        // while "A--C-D" yields only three segments and falls back to deviceModelCode, then to the
        // placeholder.
        val segments = code.activationCode.split("-").map { it.trim() }.filter { it.isNotBlank() }
        val brandCode = segments.getOrElse(2) { "" }
        val modelCode = segments.getOrElse(3) { "" }
        return when {
            brandCode.isNotBlank() && modelCode.isNotBlank() -> "$brandCode / $modelCode"
            code.deviceModelCode.isNotBlank() -> code.deviceModelCode
            else -> "UNSPECIFIED MODEL"
        }
    }

    private fun buildVipText(code: ActivationBoundCode): String {
        val segments = code.activationCode.split("-").map { it.trim() }.filter { it.isNotBlank() }
        // The order of preference is vipLevelName, vipLevelCode, the second non-blank code
        // segment, then STANDARD. For example, a blank name and level code with the code
        // "A-GOLD-C" gives "GOLD". Uppercasing uses the device's default locale.
        val vipRaw = code.vipLevelName.ifBlank { code.vipLevelCode }
            .ifBlank { segments.getOrElse(1) { "" } }
            .ifBlank { "STANDARD" }
        return vipRaw.uppercase(Locale.getDefault())
    }

    private fun buildCodeMatrixBitmap(
        content: String,
        sizePx: Int
    ): Bitmap {
        // MARGIN 1 keeps a one-module quiet zone, and level M sets the error correction. If encode
        // throws, for example when the content does not fit, saveToGallery reports it as a
        // failure.
        val matrix = MultiFormatWriter().encode(
            content,
            BarcodeFormat.QR_CODE,
            sizePx,
            sizePx,
            mapOf(
                EncodeHintType.MARGIN to 1,
                EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M
            )
        )
        val pixels = IntArray(sizePx * sizePx)
        // The pixels are filled row-major (index y * sizePx + x), as createBitmap expects, while
        // matrix[x, y] takes the column first.
        for (y in 0 until sizePx) {
            for (x in 0 until sizePx) {
                pixels[y * sizePx + x] = if (matrix[x, y]) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, sizePx, sizePx, Bitmap.Config.ARGB_8888)
    }

    private fun buildFileName(
        activationCode: String
    ): String {
        // Characters other than ASCII letters, digits and hyphens become underscores, so "AB C/1"
        // becomes "AB_C_1"; Locale.US keeps the timestamp digits ASCII.
        val normalized = activationCode
            .replace(Regex("[^A-Za-z0-9-]"), "_")
        val time = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        return "smartwindow_${normalized}_$time.png"
    }
}
