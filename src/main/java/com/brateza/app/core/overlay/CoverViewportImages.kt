/*
 * Loads images from content URIs into Compose images, decoding off the main thread at a size tied
 * to the target and keeping results in BackgroundBitmapCache under a key of URI plus target size.
 * CustomBackgroundImage draws a full-screen background with fit mode, zoom, offset and an optional
 * dim layer. CallContactImage draws a 480 px avatar and falls back to a drawable. Both go through
 * loadBitmap, which checks the cache first, then decodes with ImageDecoder on API 28+ or with
 * two-pass BitmapFactory sampling below that, and caches only successful decodes.
 */
package com.brateza.app.core.overlay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import com.brateza.app.R
import com.brateza.app.core.data.StandbyBackgroundFitMode
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sizes the background to the display's pixel metrics and keeps the defaults: COVER, no zoom, no
 * offset, no dim.
 */
@Composable
fun CustomBackgroundImage(uriString: String) {
    CustomBackgroundImage(
        uriString = uriString,
        widthPx = LocalContext.current.resources.displayMetrics.widthPixels,
        heightPx = LocalContext.current.resources.displayMetrics.heightPixels
    )
}

@Composable
fun CustomBackgroundImage(
    uriString: String,
    widthPx: Int,
    heightPx: Int,
    fitMode: StandbyBackgroundFitMode = StandbyBackgroundFitMode.COVER,
    zoom: Float = 1f,
    offsetXFraction: Float = 0f,
    offsetYFraction: Float = 0f,
    dimAlpha: Float = 0f
) {
    // A blank URI draws nothing and starts no load.
    if (uriString.isBlank()) return

    val context = LocalContext.current
    // A 0x0 size becomes a 1x1 target here, which keeps divisions and target sizes positive;
    // the decode then comes out at about 1 px on the shorter side.
    val safeWidthPx = widthPx.coerceAtLeast(1)
    val safeHeightPx = heightPx.coerceAtLeast(1)
    // Keyed on URI and size, so a change to any of them cancels the running load and starts a new
    // one. The value stays null, and nothing is drawn, until the decode finishes.
    val imageBitmap by produceState<Bitmap?>(
        initialValue = null,
        uriString,
        safeWidthPx,
        safeHeightPx
    ) {
        // Decoding runs on the IO dispatcher so content-resolver reads and decoding stay off the
        // main thread.
        value = withContext(Dispatchers.IO) {
            loadBitmap(
                context = context,
                uriString = uriString,
                targetWidthPx = safeWidthPx,
                targetHeightPx = safeHeightPx
            )
        }
    }
    val bitmap = imageBitmap?.asImageBitmap()
    if (bitmap != null) {
        // Holds the image's last measured size for the offset math. It is reset to IntSize.Zero
        // when the URI or target size changes, so the offset is 0 until the next measure.
        val coverScale = remember(uriString, safeWidthPx, safeHeightPx) {
            mutableStateOf(IntSize.Zero)
        }
        // Inputs are clamped: zoom to 1..4, offsets to ±0.45 of the measured size, and dim alpha
        // to 0..0.72. For example, an X fraction of 0.2 on a 1080 px wide image shifts it by 216
        // px.
        val safeZoom = zoom.coerceIn(1f, 4f)
        val safeOffsetXFraction = offsetXFraction.coerceIn(-0.45f, 0.45f)
        val safeOffsetYFraction = offsetYFraction.coerceIn(-0.45f, 0.45f)
        val safeDimAlpha = dimAlpha.coerceIn(0f, 0.72f)
        // COVER maps to Crop, which fills the box and trims the overflow. CONTAIN maps to Fit,
        // which keeps the whole image visible.
        val contentScale = when (fitMode) {
            StandbyBackgroundFitMode.COVER -> ContentScale.Crop
            StandbyBackgroundFitMode.CONTAIN -> ContentScale.Fit
        }
        Box(modifier = Modifier.fillMaxSize()) {
            Image(
                bitmap = bitmap,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    // Offset is a fraction of the measured image size.
                    .offset {
                        IntOffset(
                            x = (coverScale.value.width * safeOffsetXFraction).roundToInt(),
                            y = (coverScale.value.height * safeOffsetYFraction).roundToInt()
                        )
                    }
                    .scale(safeZoom)
                    .onSizeChanged { coverScale.value = it },
                contentScale = contentScale
            )
            // With zero dim, the black overlay layer is left out entirely.
            if (safeDimAlpha > 0f) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = safeDimAlpha))
                )
            }
        }
    }
}

@Composable
fun CallContactImage(
    avatarUri: String,
    modifier: Modifier = Modifier,
    contentScale: ContentScale
) {
    val context = LocalContext.current
    // Avatars decode toward a fixed 480x480 target, whatever the modifier's size. The default
    // drawable shows while loading and whenever decoding yields null.
    val imageBitmap by produceState<Bitmap?>(initialValue = null, avatarUri) {
        value = withContext(Dispatchers.IO) {
            loadBitmap(
                context = context,
                uriString = avatarUri,
                targetWidthPx = 480,
                targetHeightPx = 480
            )
        }
    }
    val bitmap = imageBitmap?.asImageBitmap()
    if (bitmap != null) {
        Image(
            bitmap = bitmap,
            contentDescription = null,
            modifier = modifier,
            contentScale = contentScale
        )
    } else {
        Image(
            painter = painterResource(id = R.drawable.call_avatar_default),
            contentDescription = null,
            modifier = modifier,
            contentScale = contentScale
        )
    }
}

private fun loadBitmap(
    context: Context,
    uriString: String,
    targetWidthPx: Int,
    targetHeightPx: Int
): Bitmap? {
    val cacheKey = bitmapCacheKey(uriString, targetWidthPx, targetHeightPx)
    // A cache hit returns at once and skips both decoders.
    BackgroundBitmapCache.get(cacheKey)?.let { return it }

    // runCatching turns any exception from parsing or decoding into null. Null is never cached, so
    // a later call tries the decode again.
    val decodedBitmap = runCatching {
        val uri = Uri.parse(uriString)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            decodeBitmapWithImageDecoder(
                context = context,
                uri = uri,
                targetWidthPx = targetWidthPx,
                targetHeightPx = targetHeightPx
            )
        } else {
            decodeBitmapWithSampling(
                context = context,
                uri = uri,
                targetWidthPx = targetWidthPx,
                targetHeightPx = targetHeightPx
            )
        }
    }.getOrNull()

    decodedBitmap?.let { bitmap ->
        BackgroundBitmapCache.put(cacheKey, bitmap)
    }
    return decodedBitmap
}

@RequiresApi(Build.VERSION_CODES.P)
private fun decodeBitmapWithImageDecoder(
    context: Context,
    uri: Uri,
    targetWidthPx: Int,
    targetHeightPx: Int
): Bitmap {
    val source = ImageDecoder.createSource(context.contentResolver, uri)
    // scale is the larger of the two ratios, so the decoded image covers the target on both axes.
    // For a 4000x3000 source and a 1080x2400 target, the ratios are 0.27 and 0.8, so scale is 0.8
    // and the decode is 3200x2400. Smaller sources are scaled up: 500x500 becomes 2400x2400.
    return ImageDecoder.decodeBitmap(source) { imageDecoder, info, _ ->
        val sourceWidth = info.size.width.coerceAtLeast(1)
        val sourceHeight = info.size.height.coerceAtLeast(1)
        val scale = maxOf(
            targetWidthPx.toFloat() / sourceWidth.toFloat(),
            targetHeightPx.toFloat() / sourceHeight.toFloat()
        )
        imageDecoder.setTargetSize(
            (sourceWidth * scale).roundToInt().coerceAtLeast(1),
            (sourceHeight * scale).roundToInt().coerceAtLeast(1)
        )
        imageDecoder.isMutableRequired = false
        // The software allocator gives a normal heap bitmap rather than a hardware one. Setting
        // isMutableRequired to false allows an immutable result.
        imageDecoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
    }
}

private fun decodeBitmapWithSampling(
    context: Context,
    uri: Uri,
    targetWidthPx: Int,
    targetHeightPx: Int
): Bitmap? {
    val boundsOptions = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
    }
    // Bounds-only decode: it yields no bitmap, only the out sizes.
    val boundsStream = context.contentResolver.openInputStream(uri) ?: return null
    boundsStream.use { stream ->
        BitmapFactory.decodeStream(stream, null, boundsOptions)
    }

    val sourceWidth = boundsOptions.outWidth
    val sourceHeight = boundsOptions.outHeight
    // Non-positive sizes mean the stream could not be read as an image.
    if (sourceWidth <= 0 || sourceHeight <= 0) return null

    val inSampleSize = calculateInSampleSize(
        sourceWidth = sourceWidth,
        sourceHeight = sourceHeight,
        targetWidthPx = targetWidthPx,
        targetHeightPx = targetHeightPx
    )
    val decodeOptions = BitmapFactory.Options().apply {
        this.inSampleSize = inSampleSize
        inPreferredConfig = Bitmap.Config.ARGB_8888
    }
    // A second stream is opened because the bounds pass consumed and closed the first one.
    return context.contentResolver.openInputStream(uri)?.use { stream ->
        BitmapFactory.decodeStream(stream, null, decodeOptions)
    }
}

private fun calculateInSampleSize(
    sourceWidth: Int,
    sourceHeight: Int,
    targetWidthPx: Int,
    targetHeightPx: Int
): Int {
    // Finds the largest power of two at which halving again would still keep both sides at or
    // above the target. For a 4000x3000 source and a 480x480 target, 2000x1500 passes (2), then
    // 1000x750 passes (4), then 375 < 480 stops the loop at 4. The loop ends because the divided
    // sizes fall toward 0, which is below any target of 1 or more.
    var sampleSize = 1
    while (true) {
        val nextWidth = sourceWidth / (sampleSize * 2)
        val nextHeight = sourceHeight / (sampleSize * 2)
        if (nextWidth < targetWidthPx || nextHeight < targetHeightPx) {
            break
        }
        sampleSize *= 2
    }
    return sampleSize
}

private fun bitmapCacheKey(
    uriString: String,
    targetWidthPx: Int,
    targetHeightPx: Int
): String {
    // Width and height are part of the key, so the same URI decoded for two sizes gets two
    // separate cache entries.
    return "$uriString#$targetWidthPx#$targetHeightPx"
}
