/*
 * Enumerates four rhythm display styles: grid, wave, pulse and spectrum.
 */
package com.brateza.app.core.overlay

internal enum class RhythmVisualMode {
    GRID,
    WAVE,
    PULSE,
    SPECTRUM
}
