package com.brateza.app.core.overlay

import android.graphics.Bitmap
import android.util.LruCache

/**
 * Decoded background, dial and avatar images by URI and target size, so a recomposition or a new
 * host does not decode the same image again. Bounded to an eighth of the heap, by bytes.
 */
internal object BackgroundBitmapCache {
    private val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8).toInt()) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    fun get(key: String): Bitmap? = cache.get(key)

    fun put(key: String, bitmap: Bitmap) {
        cache.put(key, bitmap)
    }
}
