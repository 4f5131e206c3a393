/*
 * Captures the viewport, design and media render sizes together with the preview settings and
 * callbacks. On each call it hands all of them, plus the received Composer and Int, to
 * coverViewportLambda8, and it computes nothing itself.
 */
package com.brateza.app.core.overlay

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * $viewportWidthPx and $designHeightPx are Float while their counterparts $viewportHeightPx and
 * $designWidthPx are Int. These types must keep matching coverViewportLambda8's parameters.
 */
class CoverViewportLambda8(
    val `$payload`: CoverHostPayload,
    val `$modifier`: Modifier,
    val `$viewportWidthPx`: Float,
    val `$viewportHeightPx`: Int,
    val `$designWidthPx`: Int,
    val `$designHeightPx`: Float,
    val `$mediaRenderWidthPx`: Int,
    val `$mediaRenderHeightPx`: Int,
    val `$widthScale`: Float,
    val `$isCompactViewportPreview`: Boolean,
    val `$compactPreviewTarget`: CoverViewportPreviewMode,
    val `$showPreviewChrome`: Boolean,
    val `$onSelect`: Function1<*, *>,
    val `$onDismiss`: Function1<*, *>,
    val `$$dirty`: Int,
    val `$$dirty1`: Int,
    val `$$dirty2`: Int,
) : Function2<Composer?, Int, Unit> {
    /**
     * There are seventeen stored values, passed in declaration order and followed by p1 and p2.
     * Reordering any field here without changing the target silently swaps same-typed arguments
     * such as the Int sizes.
     */
    override fun invoke(p1: Composer?, p2: Int) {
        coverViewportLambda8(
            `$payload`,
            `$modifier`,
            `$viewportWidthPx`,
            `$viewportHeightPx`,
            `$designWidthPx`,
            `$designHeightPx`,
            `$mediaRenderWidthPx`,
            `$mediaRenderHeightPx`,
            `$widthScale`,
            `$isCompactViewportPreview`,
            `$compactPreviewTarget`,
            `$showPreviewChrome`,
            `$onSelect`,
            `$onDismiss`,
            `$$dirty`,
            `$$dirty1`,
            `$$dirty2`,
            p1,
            p2,
        )
    }
}
