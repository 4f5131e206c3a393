package com.brateza.app.core.media

import android.graphics.Bitmap
import java.util.concurrent.ConcurrentHashMap

/**
 * In-memory artwork of the media notifications by cache key: the listener puts, the cover viewport
 * reads, and the media store removes a key it no longer shows.
 */
object MediaArtworkCache {
    private val bitmaps = ConcurrentHashMap<String, Bitmap>()

    fun put(key: String, bitmap: Bitmap) {
        bitmaps[key] = bitmap
    }

    fun get(key: String): Bitmap? = bitmaps[key]

    fun remove(key: String) {
        bitmaps.remove(key)
    }
}
