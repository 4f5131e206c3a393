/*
 * Writes one trace line that records every input and result of the cover viewport scaling step, so
 * that a chosen scale and offset can be checked against the sizes it came from. Nothing is
 * computed here; values are only formatted.
 */
package com.brateza.app.core.overlay

import com.brateza.app.core.data.MediaLayoutStyle
import com.brateza.app.core.debug.SmartWindowTrace

/**
 * The caller supplies all values already resolved, so the log shows exactly what the layout used
 * rather than recomputing anything.
 */
internal fun logCoverViewportScale(
    payload: CoverHostPayload,
    frameworkSpec: CoverViewportFrameworkSpec,
    resolvedMediaLayoutStyle: MediaLayoutStyle,
    useViewportSizedDesign: Boolean,
    resolvedViewportWidthPx: Int,
    resolvedViewportHeightPx: Int,
    resolvedDesignViewportWidthPx: Int,
    resolvedDesignViewportHeightPx: Int,
    widthScale: Float,
    heightScale: Float,
    viewportScale: Float,
    scaledContentWidthPx: Int,
    scaledContentHeightPx: Int,
    contentOffsetX: Int,
    contentOffsetY: Int,
) {
    // Logged under tag "CoverViewportUi" with event "cover_viewport_scale", as a single string of
    // space-separated key=value pairs.
    SmartWindowTrace.i(
        "CoverViewportUi",
        "cover_viewport_scale",
        buildString {
            // The remote config appears as whatever describeForLog returns, while the layout
            // framework appears as its serverValue. A viewport of 1080 by 720 would read
            // "viewportWidthPx=1080 viewportHeightPx=720".
            append("remoteConfig=").append(payload.coverWindowRemoteConfig.describeForLog())
            append(" layoutFramework=").append(frameworkSpec.layoutFramework.serverValue)
            // The media layout style is appended through its toString.
            append(" mediaLayout=").append(resolvedMediaLayoutStyle)
            append(" useViewportSizedDesign=").append(useViewportSizedDesign)
            append(" viewportWidthPx=").append(resolvedViewportWidthPx)
            append(" viewportHeightPx=").append(resolvedViewportHeightPx)
            append(" designWidthPx=").append(resolvedDesignViewportWidthPx)
            append(" designHeightPx=").append(resolvedDesignViewportHeightPx)
            append(" widthScale=").append(widthScale)
            append(" heightScale=").append(heightScale)
            append(" viewportScale=").append(viewportScale)
            append(" scaledContentWidthPx=").append(scaledContentWidthPx)
            append(" scaledContentHeightPx=").append(scaledContentHeightPx)
            append(" contentOffsetX=").append(contentOffsetX)
            append(" contentOffsetY=").append(contentOffsetY)
        }
    )
}
