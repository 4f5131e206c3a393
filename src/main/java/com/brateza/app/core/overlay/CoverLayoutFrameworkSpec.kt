/*
 * Maps the configured layout framework to a design viewport size and content padding in dp, using
 * SMALL_PORTRAIT when no remote config is given. SMALL_LANDSCAPE reuses the portrait constants
 * swapped, giving 244 by 153 dp with 10 dp padding, while LARGE_LANDSCAPE has its own 270 by 165
 * dp.
 */
@file:JvmName("CoverLayoutFrameworkKt")

package com.brateza.app.core.overlay

internal const val DEFAULT_VIEWPORT_CONTENT_PADDING_DP = 12
internal const val DEFAULT_PORTRAIT_VIEWPORT_WIDTH_DP = 153
internal const val DEFAULT_PORTRAIT_VIEWPORT_HEIGHT_DP = 244

internal fun resolveViewportFrameworkSpec(remoteConfig: CoverWindowRemoteConfig?): CoverViewportFrameworkSpec {
    // A null config falls to the portrait branch; the when covers every enum constant, so adding
    // one requires a branch here.
    return when (remoteConfig?.layoutFramework ?: CoverLayoutFramework.SMALL_PORTRAIT) {
        CoverLayoutFramework.SMALL_PORTRAIT -> CoverViewportFrameworkSpec(
            layoutFramework = CoverLayoutFramework.SMALL_PORTRAIT,
            designViewportWidthDp = DEFAULT_PORTRAIT_VIEWPORT_WIDTH_DP,
            designViewportHeightDp = DEFAULT_PORTRAIT_VIEWPORT_HEIGHT_DP,
            designContentPaddingDp = DEFAULT_VIEWPORT_CONTENT_PADDING_DP
        )

        CoverLayoutFramework.SMALL_LANDSCAPE -> CoverViewportFrameworkSpec(
            layoutFramework = CoverLayoutFramework.SMALL_LANDSCAPE,
            designViewportWidthDp = DEFAULT_PORTRAIT_VIEWPORT_HEIGHT_DP,
            designViewportHeightDp = DEFAULT_PORTRAIT_VIEWPORT_WIDTH_DP,
            designContentPaddingDp = 10
        )

        CoverLayoutFramework.LARGE_LANDSCAPE -> CoverViewportFrameworkSpec(
            layoutFramework = CoverLayoutFramework.LARGE_LANDSCAPE,
            designViewportWidthDp = 270,
            designViewportHeightDp = 165,
            designContentPaddingDp = 12
        )
    }
}
