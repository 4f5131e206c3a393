/*
 * Pairs an ordered list of cover modes used as pager pages with one target mode.
 */
package com.brateza.app.core.overlay

internal data class CoverPagerModel(
    val pages: List<CoverMode>,
    val targetMode: CoverMode
)
