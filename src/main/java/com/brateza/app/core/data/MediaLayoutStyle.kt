/*
 * Lists the media layout choices; each of the four rhythm styles also has a separate fullscreen
 * variant.
 */
package com.brateza.app.core.data

enum class MediaLayoutStyle {
    COMPACT,
    CONTROLS,
    ALBUM,
    RHYTHM_GRID,
    RHYTHM_GRID_FULLSCREEN,
    RHYTHM_WAVE,
    RHYTHM_WAVE_FULLSCREEN,
    RHYTHM_PULSE,
    RHYTHM_PULSE_FULLSCREEN,
    RHYTHM_SPECTRUM,
    RHYTHM_SPECTRUM_FULLSCREEN
}
