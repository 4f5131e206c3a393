/*
 * Stores a fixed set of values at construction and, each time it is called as a two-argument
 * function, passes them with the received Composer and Int to coverViewportLambda0. The captured
 * values are never changed, so every call forwards the same snapshot.
 */
package com.brateza.app.core.overlay

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composer

class CoverViewportLambda0(
    val `$this_BoxWithConstraints`: BoxScope,
    val `$model`: CoverPagerModel,
    val `$pagerState`: PagerState,
    val `$payload`: CoverHostPayload,
    val `$scaleX`: Float,
    val `$scaleY`: Float,
    val `$widthPx`: Int,
    val `$useViewportSizedDesign`: Boolean,
    val `$onSelect`: Function1<*, *>,
    val `$onDismiss`: Function1<*, *>,
    val `$$changed`: Int,
) : Function2<Composer?, Int, Unit> {
    /**
     * The stored values go out in field declaration order, then p1 and p2. That order must match
     * coverViewportLambda0's parameter list exactly.
     */
    override fun invoke(p1: Composer?, p2: Int) {
        coverViewportLambda0(
            `$this_BoxWithConstraints`,
            `$model`,
            `$pagerState`,
            `$payload`,
            `$scaleX`,
            `$scaleY`,
            `$widthPx`,
            `$useViewportSizedDesign`,
            `$onSelect`,
            `$onDismiss`,
            `$$changed`,
            p1,
            p2,
        )
    }
}
