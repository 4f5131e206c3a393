/*
 * Lays out one child at a fixed design size and shows it at the viewport size through a uniform
 * scale applied in a graphics layer. The scale and offsets are computed by the caller and only
 * applied here.
 */
package com.brateza.app.core.overlay

import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

// Measures the single child at design size and places it scaled from the top-left corner.
internal class CoverViewportSurfaceMeasurePolicy(
    private val resolvedDesignViewportWidthPx: Int,
    private val resolvedDesignViewportHeightPx: Int,
    private val resolvedViewportWidthPx: Int,
    private val resolvedViewportHeightPx: Int,
    private val contentOffsetX: Int,
    private val contentOffsetY: Int,
    private val viewportScale: Float,
) : MeasurePolicy {

    /**
     * Incoming constraints are ignored on both sides. The child always gets exactly the design
     * size, and this layout always reports the viewport size. single() throws if there is not
     * exactly one child, and Constraints.fixed rejects negative sizes.
     */
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        val placeable = measurables.single()
            .measure(Constraints.fixed(resolvedDesignViewportWidthPx, resolvedDesignViewportHeightPx))
        // For example, a 400 by 300 design at viewportScale 2.0 with offset (40, 0) looks 800 by
        // 600 in size, starting at x 40 inside the reported viewport bounds.
        return layout(resolvedViewportWidthPx, resolvedViewportHeightPx) {
            placeScaled(placeable = placeable, x = contentOffsetX, y = contentOffsetY, scale = viewportScale)
        }
    }

    private fun Placeable.PlacementScope.placeScaled(placeable: Placeable, x: Int, y: Int, scale: Float) {
        // place keeps x unmirrored in right-to-left layouts, so scaling stays anchored at (x, y).
        placeable.placeWithLayer(x = x, y = y, zIndex = 0f) {
            scaleX = scale
            scaleY = scale
            // With the origin at (0, 0), scaling grows only right and down from (x, y). The
            // default centre origin would shift the content by half of the size change.
            transformOrigin = TransformOrigin(0f, 0f)
        }
    }
}
