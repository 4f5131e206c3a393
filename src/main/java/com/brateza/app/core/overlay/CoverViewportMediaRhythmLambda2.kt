/*
 * Holds the thirteen arguments of a media rhythm call and exposes them as a Function2 that takes a
 * Composer and an Int.
 */
package com.brateza.app.core.overlay

import androidx.compose.runtime.Composer
import com.brateza.app.core.data.MediaLayoutStyle

private class CoverViewportMediaRhythmLambda2(
    private val style: MediaLayoutStyle,
    private val first: String,
    private val second: String,
    private val flag: Boolean,
    private val third: String,
    private val fourth: String,
    private val palette: AccentPalette,
    private val scale: Float,
    private val enabled: Boolean,
    private val onClick: ((Any?) -> Unit)?,
    private val check: Boolean,
    private val index: Int,
    private val count: Int,
) : Function2<Composer?, Int, Any?> {
    override fun invoke(composer: Composer?, changed: Int): Any? {
        // Each invocation passes every captured value on in declaration order, adds the composer
        // and changed value it received, and returns what mediaRhythmSecond returns.
        return mediaRhythmSecond(style, first, second, flag, third, fourth, palette, scale, enabled, onClick, check, index, count, composer, changed)
    }
}
