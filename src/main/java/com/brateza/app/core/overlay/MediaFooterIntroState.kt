/*
 * Holds intro progress and a flag for whether the intro shows.
 */
package com.brateza.app.core.overlay

internal data class MediaFooterIntroState(
    val progress: Float,
    val showIntro: Boolean,
)
