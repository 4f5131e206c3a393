/*
 * Holds the mode, payload, palette, width, modifier, flags and callbacks given at construction and
 * forwards them, with the Composer and Int of each call, to coverViewportLambda4.
 */
package com.brateza.app.core.overlay

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class CoverViewportLambda4(
    val `$mode`: CoverMode,
    val `$payload`: CoverHostPayload,
    val `$palette`: AccentPalette,
    val `$widthPx`: Int,
    val `$modifier`: Modifier,
    val `$awaitingAlbumArt`: Boolean,
    val `$onSelect`: Function1<*, *>,
    val `$onDismiss`: Function1<*, *>,
    val `$$dirty`: Int,
    val `$$dirty1`: Int,
) : Function2<Composer?, Int, Unit> {
    /**
     * The argument order is the field order followed by p1 and p2. It must line up with
     * coverViewportLambda4's parameters.
     */
    override fun invoke(p1: Composer?, p2: Int) {
        coverViewportLambda4(
            `$mode`,
            `$payload`,
            `$palette`,
            `$widthPx`,
            `$modifier`,
            `$awaitingAlbumArt`,
            `$onSelect`,
            `$onDismiss`,
            `$$dirty`,
            `$$dirty1`,
            p1,
            p2,
        )
    }
}
