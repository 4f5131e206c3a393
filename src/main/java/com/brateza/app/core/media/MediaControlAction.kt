package com.brateza.app.core.media

/**
 * High-level playback action requested by the UI.
 */
enum class MediaControlAction {
    PREVIOUS,
    /**
     * Play and pause share one action rather than two.
     */
    TOGGLE_PLAYBACK,
    NEXT
}
