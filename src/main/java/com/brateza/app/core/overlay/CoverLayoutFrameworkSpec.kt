@file:JvmName("CoverLayoutFrameworkKt")

package com.brateza.app.core.overlay

internal const val DEFAULT_VIEWPORT_CONTENT_PADDING_DP = 12
internal const val DEFAULT_PORTRAIT_VIEWPORT_WIDTH_DP = 153
internal const val DEFAULT_PORTRAIT_VIEWPORT_HEIGHT_DP = 244

/**
 * A null config falls back to the small portrait spec, the same fallback that fromServerValue
 * uses.
 */
internal fun CoverWindowRemoteConfig?.resolveViewportFrameworkSpec(): CoverViewportFrameworkSpec {
    return when (this?.layoutFramework ?: CoverLayoutFramework.SMALL_PORTRAIT) {
        CoverLayoutFramework.SMALL_PORTRAIT -> CoverViewportFrameworkSpec(
            framework = CoverLayoutFramework.SMALL_PORTRAIT,
            widthDp = DEFAULT_PORTRAIT_VIEWPORT_WIDTH_DP,
            heightDp = DEFAULT_PORTRAIT_VIEWPORT_HEIGHT_DP,
            contentPaddingDp = DEFAULT_VIEWPORT_CONTENT_PADDING_DP
        )

        // Small landscape swaps the portrait dimensions to 244 x 153 dp, with padding cut from 12
        // to 10 dp.
        CoverLayoutFramework.SMALL_LANDSCAPE -> CoverViewportFrameworkSpec(
            framework = CoverLayoutFramework.SMALL_LANDSCAPE,
            widthDp = DEFAULT_PORTRAIT_VIEWPORT_HEIGHT_DP,
            heightDp = DEFAULT_PORTRAIT_VIEWPORT_WIDTH_DP,
            contentPaddingDp = 10
        )

        // Large landscape has its own fixed size of 270 x 165 dp and does not follow the portrait
        // constants.
        CoverLayoutFramework.LARGE_LANDSCAPE -> CoverViewportFrameworkSpec(
            framework = CoverLayoutFramework.LARGE_LANDSCAPE,
            widthDp = 270,
            heightDp = 165,
            contentPaddingDp = 12
        )
    }
}
