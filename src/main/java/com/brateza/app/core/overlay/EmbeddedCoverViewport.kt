/*
 * Renders a cover-window preview inside a bounded area by computing the window's full pixel
 * geometry and shrinking it uniformly to fit within the given maximum width and height. The
 * composable resolves two specs from the payload's remote config: a framework spec for design
 * viewport sizes, and a window spec in pixels derived from display metrics. From those it derives
 * a single scale factor. A custom layout measures the surface at full size and reports the scaled
 * size, so the parent lays out only the reduced footprint. Trace events record the computed spec
 * and each placement.
 */
package com.brateza.app.core.overlay

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brateza.app.core.debug.SmartWindowTrace
import com.brateza.app.core.media.MediaControlAction
import kotlin.math.roundToInt

private const val PREVIEW_TRACE_TAG = "EmbeddedCoverViewport"

/**
 * Resolves the cover window px geometry and scales it down to fit inside
 * [maxWidth] x [maxHeight] for a preview viewport.
 */
@Composable
fun EmbeddedCoverViewport(
    payload: CoverHostPayload,
    maxWidth: Dp,
    maxHeight: Dp,
    modifier: Modifier = Modifier,
    mode: CoverViewportPreviewMode? = null,
    showControls: Boolean = false,
    onAction: (MediaControlAction) -> Unit = {},
) {
    val density = LocalDensity.current
    val view = LocalView.current
    // Remembered on the remote config alone; here it feeds only the design viewport sizes, the
    // design padding and the trace message.
    val frameworkSpec = remember(payload.coverWindowRemoteConfig) {
        resolveViewportFrameworkSpec(payload.coverWindowRemoteConfig)
    }
    // Keyed on view as well because the geometry depends on that view's display metrics.
    val resolved = remember(payload.coverWindowRemoteConfig, view) {
        resolveCoverWindowSpec(
            defaultSpec = CoverWindowSpec.DefaultCoverWindow,
            remoteConfig = payload.coverWindowRemoteConfig,
            metrics = view.resources.displayMetrics,
        )
    }
    // The density conversions turn the resolved pixel values into Dp, so the scale below compares
    // like units with maxWidth and maxHeight.
    val resolvedWidthDp = with(density) { resolved.widthPx.toDp() }
    val resolvedHeightDp = with(density) { resolved.heightPx.toDp() }
    val resolvedCornerDp = with(density) { resolved.cornerRadiusPx.toDp() }
    val resolvedPaddingDp = with(density) { resolved.contentPaddingPx.toDp() }
    // Dp divided by Dp yields a plain Float, and the outer 1f cap means the preview only ever
    // shrinks. Example: a 400dp by 500dp window in a 200dp by 300dp box gives ratios 0.5 and 0.6,
    // so the scale is 0.5.
    val scale = minOf(
        1f,
        minOf(
            maxWidth / resolvedWidthDp,
            maxHeight / resolvedHeightDp,
        ),
    )
    // Rounding can yield 0 for a very small scale, and the floor of 1 keeps the layout size
    // positive.
    val scaledWidthPx = (resolved.widthPx * scale).roundToInt().coerceAtLeast(1)
    val scaledHeightPx = (resolved.heightPx * scale).roundToInt().coerceAtLeast(1)
    val metrics = view.resources.displayMetrics

    // The effect restarts only when one of these keys changes, so the spec is traced once per
    // change rather than on every recomposition.
    LaunchedEffect(payload.coverWindowRemoteConfig, resolved, frameworkSpec, maxWidth, maxHeight) {
        SmartWindowTrace.i(
            tag = PREVIEW_TRACE_TAG,
            event = "cover_preview_viewport_spec",
            message = "remoteConfig=${payload.coverWindowRemoteConfig.describeForLog()} " +
                "designWidthDp=${frameworkSpec.designViewportWidthDp} " +
                "designHeightDp=${frameworkSpec.designViewportHeightDp} " +
                "resolvedWidthPx=${resolved.widthPx} " +
                "resolvedHeightPx=${resolved.heightPx} " +
                "previewMaxWidthDp=$maxWidth " +
                "previewMaxHeightDp=$maxHeight " +
                "embeddedScale=$scale " +
                "scaledWidthPx=$scaledWidthPx " +
                "scaledHeightPx=$scaledHeightPx " +
                "density=${metrics.density}",
        )
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // Measures the child at full resolved size, then draws it scaled into the smaller layout bounds.
        val scaledMeasurePolicy = remember(resolved, scaledWidthPx, scaledHeightPx, scale) {
            // single() throws unless the content emits exactly one child. The incoming constraints
            // are ignored, so the surface is always measured at the exact resolved pixel size.
            MeasurePolicy { measurables, _ ->
                val placeable = measurables.single().measure(
                    Constraints.fixed(
                        width = resolved.widthPx,
                        height = resolved.heightPx,
                    ),
                )
                // The parent sees only the scaled size, so the centering Box aligns the reduced
                // footprint and not the full-size child.
                layout(
                    width = scaledWidthPx,
                    height = scaledHeightPx,
                ) {
                    // Scaling through the layer changes what is drawn but not the measured size.
                    // With the origin at the top-left, a 400px child at scale 0.5 draws 200px wide
                    // from x=0, which exactly fills the 200px layout. A centered origin would
                    // shift the drawing away from the layout bounds.
                    placeable.placeWithLayer(0, 0) {
                        scaleX = scale
                        scaleY = scale
                        transformOrigin = TransformOrigin(0f, 0f)
                    }
                }
            }
        }
        Layout(
            content = {
                CoverViewportSurface(
                    payload = payload,
                    modifier = Modifier
                        .width(resolvedWidthDp)
                        .height(resolvedHeightDp)
                        .onGloballyPositioned { coordinates ->
                            val positionInRoot = coordinates.localToRoot(Offset.Zero)
                            // coordinates.size here is the full resolved size, because the layer
                            // scale does not change the measured size.
                            SmartWindowTrace.i(
                                tag = PREVIEW_TRACE_TAG,
                                event = "cover_preview_viewport_placed",
                                message = "remoteConfig=${payload.coverWindowRemoteConfig.describeForLog()} " +
                                    "x=${positionInRoot.x} " +
                                    "y=${positionInRoot.y} " +
                                    "width=${coordinates.size.width} " +
                                    "height=${coordinates.size.height}",
                            )
                        },
                    cornerRadius = resolvedCornerDp,
                    widthPx = resolved.widthPx,
                    heightPx = resolved.heightPx,
                    contentPadding = resolvedPaddingDp,
                    designViewportWidthPx = with(density) { frameworkSpec.designViewportWidthDp.dp.roundToPx() },
                    designViewportHeightPx = with(density) { frameworkSpec.designViewportHeightDp.dp.roundToPx() },
                    designContentPadding = frameworkSpec.designContentPaddingDp.dp,
                    previewMode = mode,
                    onMediaAction = onAction,
                )
            },
            measurePolicy = scaledMeasurePolicy,
        )
    }
}
