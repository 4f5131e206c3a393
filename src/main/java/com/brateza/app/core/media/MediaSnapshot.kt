package com.brateza.app.core.media

/**
 * Snapshot of playback metadata from a media session.
 */
data class MediaSnapshot(
    val packageName: String = "",
    val appName: String = "",
    val title: String = "",
    val artist: String = "",
    val artworkCacheKey: String = "",
    val isPlaying: Boolean = false,
    val isActive: Boolean = false
)
