/*
 * Renders the cover-screen viewport. CoverHostCanvas resolves a window spec from a default spec,
 * remote config, display metrics and user offsets, then places a sized and aligned viewport on a
 * black backdrop. CoverViewportSurface owns the pager state and the rules that move it to the
 * payload's target mode or to a new notification, and it counts cover-close transitions. It lays
 * content out at a fixed design size, scales it uniformly with a graphics layer to fit the target
 * pixel size, and centers any leftover space. Content then goes to a portrait or landscape page
 * set, which shows either a single page or a HorizontalPager with a dot indicator.
 */
package com.brateza.app.core.overlay

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brateza.app.core.data.MediaLayoutStyle
import com.brateza.app.core.debug.SmartWindowTrace
import com.brateza.app.core.media.MediaControlAction
import kotlin.math.roundToInt

/**
 * Tag shared by the three trace events in this file: the resolved spec, the placed bounds and the
 * fit computation.
 */
private const val VIEWPORT_TRACE_TAG = "CoverViewportUi"

val BaseViewportWidthDp = 153.dp
val BaseViewportHeightDp = 244.dp
val BaseViewportContentPaddingDp = 12.dp

@Composable
fun CoverHostCanvas(
    payload: CoverHostPayload,
    spec: CoverWindowSpec,
    onMediaAction: (MediaControlAction) -> Unit,
    onCallAction: (CoverCallAction) -> Unit,
) {
    // Density converts the resolved spec's pixel values to dp for the size, padding and corner
    // modifiers below.
    val density = LocalDensity.current
    val view = LocalView.current
    // Recomputed only when the remote config changes. It supplies the layout framework and the
    // design viewport size and padding in dp.
    val frameworkSpec = remember(payload.coverWindowRemoteConfig) {
        resolveViewportFrameworkSpec(payload.coverWindowRemoteConfig)
    }
    // Recomputed only when one of these keys changes. The display metrics read inside are not a
    // key themselves, so a metrics change with the same view and config reuses the earlier result.
    val resolvedSpec = remember(
        payload.coverWindowRemoteConfig,
        spec,
        payload.coverWindowOffsetXDp,
        payload.coverWindowOffsetYDp,
        view,
    ) {
        resolveCoverWindowSpec(
            defaultSpec = spec,
            remoteConfig = payload.coverWindowRemoteConfig,
            metrics = view.resources.displayMetrics,
            userOffsetXDp = payload.coverWindowOffsetXDp,
            userOffsetYDp = payload.coverWindowOffsetYDp,
        )
    }
    // In the surface, contentPadding only sets the default for designContentPadding. This call
    // passes designContentPadding explicitly from frameworkSpec, so the padding inside the scaled
    // content comes from the framework spec.
    val contentPadding = with(density) { resolvedSpec.contentPaddingPx.toDp() }
    val displayMetrics = view.resources.displayMetrics

    // Logs the resolved geometry next to the screen metrics, once per change of config, resolved
    // spec or framework spec, and not on every recomposition.
    LaunchedEffect(payload.coverWindowRemoteConfig, resolvedSpec, frameworkSpec) {
        SmartWindowTrace.i(
            VIEWPORT_TRACE_TAG,
            "cover_host_viewport_spec",
            "remoteConfig=${payload.coverWindowRemoteConfig.describeForLog()} " +
                "designWidthDp=${frameworkSpec.designViewportWidthDp} " +
                "designHeightDp=${frameworkSpec.designViewportHeightDp} " +
                "resolvedWidthPx=${resolvedSpec.widthPx} " +
                "resolvedHeightPx=${resolvedSpec.heightPx} " +
                "topMarginPx=${resolvedSpec.topMarginPx} " +
                "bottomMarginPx=${resolvedSpec.bottomMarginPx} " +
                "startMarginPx=${resolvedSpec.startMarginPx} " +
                "endMarginPx=${resolvedSpec.endMarginPx} " +
                "cornerRadiusPx=${resolvedSpec.cornerRadiusPx} " +
                "contentPaddingPx=${resolvedSpec.contentPaddingPx} " +
                "density=${displayMetrics.density} " +
                "screenWidthPx=${displayMetrics.widthPixels} " +
                "screenHeightPx=${displayMetrics.heightPixels}",
        )
    }

    // The outer box fills the host with black. The inner box takes the spec's four margins as
    // padding, so the viewport is aligned inside the area left between them.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.TopStart,
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = with(density) { resolvedSpec.startMarginPx.toDp() },
                    top = with(density) { resolvedSpec.topMarginPx.toDp() },
                    end = with(density) { resolvedSpec.endMarginPx.toDp() },
                    bottom = with(density) { resolvedSpec.bottomMarginPx.toDp() },
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // The pixel size is converted to dp, and the layout turns it back into pixels at the
            // same density, so the viewport lands at about widthPx by heightPx.
            val viewportModifier = Modifier
                .width(with(density) { resolvedSpec.widthPx.toDp() })
                .height(with(density) { resolvedSpec.heightPx.toDp() })
                .align(resolvedSpec.alignment)

            // onGloballyPositioned fires after each placement and traces the viewport's top-left
            // in root coordinates together with its measured size.
            CoverViewportSurface(
                payload = payload,
                modifier = viewportModifier.onGloballyPositioned { coordinates ->
                    val topLeftInRoot = coordinates.localToRoot(Offset.Zero)
                    SmartWindowTrace.i(
                        VIEWPORT_TRACE_TAG,
                        "cover_host_viewport_placed",
                        "remoteConfig=${payload.coverWindowRemoteConfig.describeForLog()} " +
                            "x=${topLeftInRoot.x} " +
                            "y=${topLeftInRoot.y} " +
                            "width=${coordinates.size.width} " +
                            "height=${coordinates.size.height} " +
                            "alignment=${resolvedSpec.alignment}",
                    )
                },
                cornerRadius = with(density) { resolvedSpec.cornerRadiusPx.toDp() },
                widthPx = resolvedSpec.widthPx,
                heightPx = resolvedSpec.heightPx,
                contentPadding = contentPadding,
                designViewportWidthPx = with(density) { frameworkSpec.designViewportWidthDp.dp.roundToPx() },
                designViewportHeightPx = with(density) { frameworkSpec.designViewportHeightDp.dp.roundToPx() },
                designContentPadding = frameworkSpec.designContentPaddingDp.dp,
                enableStroke = resolvedSpec.enableStroke,
                onMediaAction = onMediaAction,
                onCallAction = onCallAction,
            )
        }
    }
}

/**
 * Draws one viewport at a target pixel size. A widthPx or heightPx of 0 means the incoming
 * constraints are used instead. The design sizes default to the target size, which gives a scale
 * of 1.
 */
@Composable
fun CoverViewportSurface(
    payload: CoverHostPayload,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 18.dp,
    widthPx: Int = 0,
    heightPx: Int = 0,
    contentPadding: Dp = 12.dp,
    designViewportWidthPx: Int = widthPx,
    designViewportHeightPx: Int = heightPx,
    designContentPadding: Dp = contentPadding,
    enableStroke: Boolean = true,
    previewMode: CoverViewportPreviewMode? = null,
    useLightweightMechanicalPreview: Boolean = false,
    onMediaAction: (MediaControlAction) -> Unit = {},
    onCallAction: (CoverCallAction) -> Unit = {},
) {
    val density = LocalDensity.current
    val frameworkSpec = remember(payload.coverWindowRemoteConfig) {
        resolveViewportFrameworkSpec(payload.coverWindowRemoteConfig)
    }
    // The page list and target mode are rebuilt only when the payload or the preview mode changes.
    val pagerModel = remember(payload, previewMode) {
        payload.resolvePagerModel(previewMode)
    }
    val pagerState = rememberPagerState(pageCount = { pagerModel.pages.size })

    // Mode of the page the pager last settled on. The auto-scroll effect reads it to tell whether
    // a selection still exists among the current pages.
    val selectedMode = remember { mutableStateOf<CoverMode?>(null) }
    // Target mode the auto-scroll effect last handled, so a change of target can be told apart
    // from a rebuild with the same target.
    val autoFollowMode = remember { mutableStateOf<CoverMode?>(null) }
    // Timestamp of the last notification the pager jumped to, so each distinct notification causes
    // at most one jump.
    val autoNotificationTimestamp = remember { mutableStateOf(0L) }
    // Starts at the current closed state, so a cover that is already closed on first composition
    // does not count as a close.
    val lastCoverClosedState = remember { mutableStateOf(payload.isCoverClosed) }
    // Counts open-to-closed transitions and is passed down to the media pages.
    val coverCloseSequence = remember { mutableStateOf(0) }

    // Falls back to targetMode when currentPage is outside the page list, for example just after
    // the list gets shorter.
    val visibleMode = pagerModel.pages.getOrElse(pagerState.currentPage) { pagerModel.targetMode }
    // Waiting, standby and setup pages all use the standby style for the frame border.
    val palette = when (visibleMode) {
        CoverMode.CALL -> accentPalette(payload.callStyle)
        CoverMode.NOTIFICATION -> accentPalette(payload.notificationStyle)
        CoverMode.MEDIA -> accentPalette(payload.mediaStyle)
        else -> accentPalette(payload.standbyStyle)
    }

    // Restarts on every page change or page-list change and records the mode now shown, or null if
    // the index is out of range.
    LaunchedEffect(pagerState.currentPage, pagerModel.pages) {
        selectedMode.value = pagerModel.pages.getOrNull(pagerState.currentPage)
    }

    // Scrolls to the target when there is no selection still present in the pages, or when the
    // target has changed. Example: pages [MEDIA, NOTIFICATION] with the target moving from MEDIA
    // to NOTIFICATION gives targetChanged true and a scroll to index 1. If the target is missing,
    // indexOf returns -1, which is clamped to page 0.
    LaunchedEffect(pagerModel.pages, pagerModel.targetMode) {
        val targetIndex = pagerModel.pages.indexOf(pagerModel.targetMode).coerceAtLeast(0)
        val hasManualSelection = selectedMode.value != null && pagerModel.pages.contains(selectedMode.value)
        val targetChanged = autoFollowMode.value != pagerModel.targetMode
        if (!hasManualSelection || targetChanged) {
            if (pagerState.currentPage != targetIndex) {
                pagerState.animateScrollToPage(targetIndex)
            }
        }
        // Recorded after any scroll, so the next run compares against the target it just handled.
        autoFollowMode.value = pagerModel.targetMode
    }

    // While the target is NOTIFICATION, each new positive timestamp causes one jump to the
    // notification page. A zero or negative timestamp, or a repeat of the last one, causes
    // nothing.
    LaunchedEffect(payload.notificationTimestamp, pagerModel.targetMode, pagerModel.pages) {
        if (pagerModel.targetMode == CoverMode.NOTIFICATION) {
            val notificationTimestamp = payload.notificationTimestamp
            if (notificationTimestamp <= 0L) return@LaunchedEffect
            if (notificationTimestamp == autoNotificationTimestamp.value) return@LaunchedEffect
            val notificationIndex = pagerModel.pages.indexOf(CoverMode.NOTIFICATION)
            if (notificationIndex >= 0 && pagerState.currentPage != notificationIndex) {
                pagerState.animateScrollToPage(notificationIndex)
            }
            // The timestamp is marked as handled even when NOTIFICATION is not in the page list,
            // so no jump is attempted again for it.
            autoNotificationTimestamp.value = notificationTimestamp
        }
    }

    // Counts only false-to-true edges. Opening the cover, or seeing true again while it is already
    // closed, leaves the sequence unchanged.
    LaunchedEffect(payload.isCoverClosed) {
        if (payload.isCoverClosed && !lastCoverClosedState.value) {
            coverCloseSequence.value += 1
        }
        lastCoverClosedState.value = payload.isCoverClosed
    }

    // The clip comes before the background, so the black fill follows the rounded corners. The
    // optional 1 dp border uses the same shape in the palette's border color.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(cornerRadius))
            .background(Color.Black)
            .then(
                if (enableStroke) {
                    Modifier.border(
                        width = 1.dp,
                        color = palette.border,
                        shape = RoundedCornerShape(cornerRadius),
                    )
                } else {
                    Modifier
                },
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        BoxWithConstraints(
            modifier = Modifier.fillMaxSize(),
        ) {
            // A non-positive explicit size falls back to the maximum the parent allows along that
            // axis.
            val targetWidthPx = if (widthPx > 0) widthPx else constraints.maxWidth
            val targetHeightPx = if (heightPx > 0) heightPx else constraints.maxHeight
            val mediaLayoutStyle = resolvedMediaLayout(
                style = payload.mediaStyle.layoutStyle,
                showArtwork = payload.mediaStyle.showArtwork,
            )
            // Both landscape frameworks and the five fullscreen media layouts skip design-size
            // scaling. Their framework size equals the target size, which gives a scale of 1 and
            // zero offsets.
            val useSmallFramework = frameworkSpec.layoutFramework == CoverLayoutFramework.SMALL_LANDSCAPE ||
                frameworkSpec.layoutFramework == CoverLayoutFramework.LARGE_LANDSCAPE
            val fullscreenMediaFramework = mediaLayoutStyle == MediaLayoutStyle.ALBUM ||
                mediaLayoutStyle == MediaLayoutStyle.RHYTHM_GRID_FULLSCREEN ||
                mediaLayoutStyle == MediaLayoutStyle.RHYTHM_WAVE_FULLSCREEN ||
                mediaLayoutStyle == MediaLayoutStyle.RHYTHM_PULSE_FULLSCREEN ||
                mediaLayoutStyle == MediaLayoutStyle.RHYTHM_SPECTRUM_FULLSCREEN
            val forceFullscreenFramework = useSmallFramework || fullscreenMediaFramework
            // A design size is used only when it is positive and scaling is not forced off.
            val frameworkWidthPx = if (!forceFullscreenFramework && designViewportWidthPx > 0) {
                designViewportWidthPx
            } else {
                targetWidthPx
            }
            val frameworkHeightPx = if (!forceFullscreenFramework && designViewportHeightPx > 0) {
                designViewportHeightPx
            } else {
                targetHeightPx
            }
            // Example: a 400x600 target with a 306x488 design gives scaleX 1.307 and scaleY
            // 1.2295. The smaller value keeps the aspect ratio, so the scaled size is 376x600,
            // offsetX is 12 and offsetY is 0.
            val scaleX = targetWidthPx / frameworkWidthPx.toFloat()
            val scaleY = targetHeightPx / frameworkHeightPx.toFloat()
            val fitScale = minOf(scaleX, scaleY)
            // Rounded to whole pixels and kept at 1 or more, so the centering math never works
            // with an empty box.
            val scaledWidthPx = (frameworkWidthPx * fitScale).roundToInt().coerceAtLeast(1)
            val scaledHeightPx = (frameworkHeightPx * fitScale).roundToInt().coerceAtLeast(1)
            // Integer halving centers the scaled content. Clamping at 0 keeps a rounding overshoot
            // from producing a negative offset.
            val offsetXPx = ((targetWidthPx - scaledWidthPx) / 2).coerceAtLeast(0)
            val offsetYPx = ((targetHeightPx - scaledHeightPx) / 2).coerceAtLeast(0)
            // The design-size box is given these dp sizes so that its own sizing agrees with the
            // exact pixel constraints used in the measure policy.
            val frameworkWidthDp = with(density) { frameworkWidthPx.toDp() }
            val frameworkHeightDp = with(density) { frameworkHeightPx.toDp() }
            // With more than one page, 12 dp is added to the bottom padding to leave room for the
            // PagerIndicator, which the multi-page branches draw 8 dp above the bottom.
            val portraitBottomPadding = if (pagerModel.pages.size > 1) {
                designContentPadding + 12.dp
            } else {
                designContentPadding
            }
            // Logs the fit inputs and results only when the config, the target size or the
            // framework size changes.
            LaunchedEffect(
                payload.coverWindowRemoteConfig,
                targetWidthPx,
                targetHeightPx,
                frameworkWidthPx,
                frameworkHeightPx,
            ) {
                SmartWindowTrace.i(
                    VIEWPORT_TRACE_TAG,
                    "cover_host_viewport_fit",
                    "remoteConfig=${payload.coverWindowRemoteConfig.describeForLog()} " +
                        "targetWidthPx=$targetWidthPx " +
                        "targetHeightPx=$targetHeightPx " +
                        "designWidthPx=$frameworkWidthPx " +
                        "designHeightPx=$frameworkHeightPx " +
                        "scaleX=$scaleX " +
                        "scaleY=$scaleY " +
                        "fitScale=$fitScale " +
                        "scaledWidthPx=$scaledWidthPx " +
                        "scaledHeightPx=$scaledHeightPx " +
                        "offsetXPx=$offsetXPx " +
                        "offsetYPx=$offsetYPx " +
                        "useSmallFramework=$useSmallFramework " +
                        "fullscreenMediaFramework=$fullscreenMediaFramework " +
                        "forceFullscreenFramework=$forceFullscreenFramework",
                )
            }
            // The background layer is drawn first and at the full unscaled target size, so it sits
            // under the scaled content and fills any centering gaps.
            StandbyBackgroundLayer(
                payload = payload,
                mode = visibleMode,
                accent = palette,
                width = targetWidthPx,
                height = targetHeightPx,
            )
            Layout(
                modifier = Modifier,
                content = {
                    Box(
                        modifier = Modifier
                            .width(frameworkWidthDp)
                            .height(frameworkHeightDp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        CoverViewportFrameworkContent(
                            layoutFramework = frameworkSpec.layoutFramework,
                            pagerModel = pagerModel,
                            pagerState = pagerState,
                            payload = payload,
                            designContentPadding = designContentPadding,
                            portraitBottomPadding = portraitBottomPadding,
                            coverCloseSequence = coverCloseSequence.value,
                            useLightweightMechanicalPreview = useLightweightMechanicalPreview,
                            onMediaAction = onMediaAction,
                            onCallAction = onCallAction,
                        )
                    }
                },
                // Measures the content at design size, then scales it to fit and centers it in the target area.
                measurePolicy = object : MeasurePolicy {
                    override fun MeasureScope.measure(
                        measurables: List<androidx.compose.ui.layout.Measurable>,
                        constraints: Constraints,
                    ): MeasureResult {
                        // The child is measured at exactly the framework size, whatever the
                        // incoming constraints are, so the content always sees its design
                        // dimensions.
                        val childConstraints = Constraints(
                            minWidth = frameworkWidthPx,
                            maxWidth = frameworkWidthPx,
                            minHeight = frameworkHeightPx,
                            maxHeight = frameworkHeightPx,
                        )
                        val placeables = measurables.map { it.measure(childConstraints) }
                        // Reports the full target size. The graphics-layer scale changes how the
                        // child is drawn, not its measured size.
                        return layout(targetWidthPx, targetHeightPx) {
                            placeables.forEach { placeable ->
                                placeable.placeWithLayer(
                                    x = offsetXPx,
                                    y = offsetYPx,
                                ) {
                                    // Scaling around the top-left corner keeps the scaled
                                    // content's origin at (offsetXPx, offsetYPx). With the default
                                    // center origin, scaling would move it away from the computed
                                    // offsets.
                                    transformOrigin = TransformOrigin(0f, 0f)
                                    this.scaleX = fitScale
                                    this.scaleY = fitScale
                                }
                            }
                        }
                    }
                },
            )
        }
    }
}

/**
 * Chooses the page set by framework. SMALL_PORTRAIT uses the portrait pages, and both landscape
 * frameworks share the landscape pages.
 */
@Composable
private fun BoxScope.CoverViewportFrameworkContent(
    layoutFramework: CoverLayoutFramework,
    pagerModel: CoverPagerModel,
    pagerState: androidx.compose.foundation.pager.PagerState,
    payload: CoverHostPayload,
    designContentPadding: Dp,
    portraitBottomPadding: Dp,
    coverCloseSequence: Int,
    useLightweightMechanicalPreview: Boolean,
    onMediaAction: (MediaControlAction) -> Unit,
    onCallAction: (CoverCallAction) -> Unit,
) {
    when (layoutFramework) {
        CoverLayoutFramework.SMALL_PORTRAIT -> CoverViewportPortraitContent(
            pagerModel = pagerModel,
            pagerState = pagerState,
            payload = payload,
            designContentPadding = designContentPadding,
            portraitBottomPadding = portraitBottomPadding,
            coverCloseSequence = coverCloseSequence,
            useLightweightMechanicalPreview = useLightweightMechanicalPreview,
            onMediaAction = onMediaAction,
            onCallAction = onCallAction,
        )

        CoverLayoutFramework.SMALL_LANDSCAPE, CoverLayoutFramework.LARGE_LANDSCAPE -> CoverViewportLandscapeContent(
            pagerModel = pagerModel,
            pagerState = pagerState,
            payload = payload,
            designContentPadding = designContentPadding,
            portraitBottomPadding = portraitBottomPadding,
            coverCloseSequence = coverCloseSequence,
            useLightweightMechanicalPreview = useLightweightMechanicalPreview,
            onMediaAction = onMediaAction,
            onCallAction = onCallAction,
        )
    }
}

/**
 * Portrait page set. A single page is drawn directly, with no pager and no indicator. Two or more
 * pages go into a HorizontalPager that shares pagerState with the surface's auto-scroll effects.
 */
@Composable
private fun BoxScope.CoverViewportPortraitContent(
    pagerModel: CoverPagerModel,
    pagerState: androidx.compose.foundation.pager.PagerState,
    payload: CoverHostPayload,
    designContentPadding: Dp,
    portraitBottomPadding: Dp,
    coverCloseSequence: Int,
    useLightweightMechanicalPreview: Boolean,
    onMediaAction: (MediaControlAction) -> Unit,
    onCallAction: (CoverCallAction) -> Unit,
) {
    if (pagerModel.pages.size == 1) {
        val singleMode = pagerModel.pages.first()
        val singlePalette = accentPaletteForMode(singleMode, payload)
        CoverViewportPage(
            mode = singleMode,
            payload = payload,
            palette = singlePalette,
            coverCloseSequence = coverCloseSequence,
            modifier = contentModifierForMode(
                mode = singleMode,
                payload = payload,
                designContentPadding = designContentPadding,
                portraitBottomPadding = portraitBottomPadding,
            ),
            useLightweightMechanicalPreview = useLightweightMechanicalPreview,
            onMediaAction = onMediaAction,
            onCallAction = onCallAction,
        )
        return
    }

    // Each page gets the palette of its own mode, not of visibleMode, so a page keeps its own
    // accent while the pager is being swiped.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize(),
    ) { page ->
        val mode = pagerModel.pages[page]
        val palette = accentPaletteForMode(mode, payload)
        CoverViewportPage(
            mode = mode,
            payload = payload,
            palette = palette,
            coverCloseSequence = coverCloseSequence,
            modifier = contentModifierForMode(
                mode = mode,
                payload = payload,
                designContentPadding = designContentPadding,
                portraitBottomPadding = portraitBottomPadding,
            ),
            useLightweightMechanicalPreview = useLightweightMechanicalPreview,
            onMediaAction = onMediaAction,
            onCallAction = onCallAction,
        )
    }

    // The indicator is declared after the pager, so it is drawn on top of it. currentPage drives
    // which dot is highlighted.
    PagerIndicator(
        count = pagerModel.pages.size,
        currentPage = pagerState.currentPage,
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .padding(bottom = 8.dp),
    )
}

/**
 * Landscape page set. It follows the portrait branching of a direct single page, or a pager with
 * an indicator, but draws landscape page layouts.
 */
@Composable
private fun BoxScope.CoverViewportLandscapeContent(
    pagerModel: CoverPagerModel,
    pagerState: androidx.compose.foundation.pager.PagerState,
    payload: CoverHostPayload,
    designContentPadding: Dp,
    portraitBottomPadding: Dp,
    coverCloseSequence: Int,
    useLightweightMechanicalPreview: Boolean,
    onMediaAction: (MediaControlAction) -> Unit,
    onCallAction: (CoverCallAction) -> Unit,
) {
    if (pagerModel.pages.size == 1) {
        val singleMode = pagerModel.pages.first()
        val singlePalette = accentPaletteForMode(singleMode, payload)
        CoverViewportLandscapePage(
            mode = singleMode,
            payload = payload,
            palette = singlePalette,
            coverCloseSequence = coverCloseSequence,
            modifier = contentModifierForMode(
                mode = singleMode,
                payload = payload,
                designContentPadding = designContentPadding,
                portraitBottomPadding = portraitBottomPadding,
            ),
            useLightweightMechanicalPreview = useLightweightMechanicalPreview,
            onMediaAction = onMediaAction,
            onCallAction = onCallAction,
        )
        return
    }

    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize(),
    ) { page ->
        val mode = pagerModel.pages[page]
        val palette = accentPaletteForMode(mode, payload)
        CoverViewportLandscapePage(
            mode = mode,
            payload = payload,
            palette = palette,
            coverCloseSequence = coverCloseSequence,
            modifier = contentModifierForMode(
                mode = mode,
                payload = payload,
                designContentPadding = designContentPadding,
                portraitBottomPadding = portraitBottomPadding,
            ),
            useLightweightMechanicalPreview = useLightweightMechanicalPreview,
            onMediaAction = onMediaAction,
            onCallAction = onCallAction,
        )
    }

    PagerIndicator(
        count = pagerModel.pages.size,
        currentPage = pagerState.currentPage,
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .padding(bottom = 8.dp),
    )
}

/**
 * Portrait page. A header chip appears only for WAITING ("OPEN") and SETUP ("TEST"), then the
 * mode's viewport follows with 8 dp vertical spacing. coverCloseSequence goes only to the media
 * viewport.
 */
@Composable
private fun CoverViewportPage(
    mode: CoverMode,
    payload: CoverHostPayload,
    palette: AccentPalette,
    coverCloseSequence: Int,
    modifier: Modifier = Modifier,
    useLightweightMechanicalPreview: Boolean = false,
    onMediaAction: (MediaControlAction) -> Unit = {},
    onCallAction: (CoverCallAction) -> Unit = {},
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        val headerLabel = when (mode) {
            CoverMode.CALL -> null
            CoverMode.NOTIFICATION -> null
            CoverMode.MEDIA -> null
            CoverMode.WAITING -> "OPEN"
            CoverMode.STANDBY -> null
            CoverMode.SETUP -> "TEST"
        }
        if (headerLabel != null) {
            StatusChip(text = headerLabel, accent = palette)
        }

        when (mode) {
            CoverMode.CALL -> CallViewport(payload, palette, onCallAction)
            CoverMode.NOTIFICATION -> NotificationViewport(payload, palette)
            CoverMode.MEDIA -> MediaViewport(payload, palette, onMediaAction, coverCloseSequence)
            CoverMode.WAITING -> WaitingViewport(palette)
            CoverMode.STANDBY -> StandbyViewport(payload, palette, useLightweightMechanicalPreview)
            CoverMode.SETUP -> SetupViewport(palette)
        }
    }
}

/**
 * Landscape page with 6 dp spacing. Call, notification, media and standby use landscape variants.
 * Waiting and setup share the portrait composables.
 */
@Composable
private fun CoverViewportLandscapePage(
    mode: CoverMode,
    payload: CoverHostPayload,
    palette: AccentPalette,
    coverCloseSequence: Int,
    modifier: Modifier = Modifier,
    useLightweightMechanicalPreview: Boolean = false,
    onMediaAction: (MediaControlAction) -> Unit = {},
    onCallAction: (CoverCallAction) -> Unit = {},
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        val headerLabel = when (mode) {
            CoverMode.CALL -> null
            CoverMode.NOTIFICATION -> null
            CoverMode.MEDIA -> null
            CoverMode.WAITING -> "OPEN"
            CoverMode.STANDBY -> null
            CoverMode.SETUP -> "TEST"
        }
        if (headerLabel != null) {
            StatusChip(text = headerLabel, accent = palette)
        }

        when (mode) {
            CoverMode.CALL -> LandscapeCallViewport(payload, palette, onCallAction)
            CoverMode.NOTIFICATION -> LandscapeNotificationViewport(payload, palette)
            CoverMode.MEDIA -> LandscapeMediaViewport(payload, palette, onMediaAction, coverCloseSequence)
            CoverMode.WAITING -> WaitingViewport(palette)
            CoverMode.STANDBY -> LandscapeStandbyViewport(payload, palette, useLightweightMechanicalPreview)
            CoverMode.SETUP -> SetupViewport(palette)
        }
    }
}

/**
 * Gives fullscreen-artwork media pages a full-bleed modifier and every other page the design
 * padding, with the bottom padding possibly enlarged for the indicator.
 */
private fun contentModifierForMode(
    mode: CoverMode,
    payload: CoverHostPayload,
    designContentPadding: Dp,
    portraitBottomPadding: Dp,
): Modifier {
    // Unlike fullscreenMediaFramework in CoverViewportSurface, this test also requires showArtwork
    // to be true. resolvedMediaLayout is evaluated with the same arguments for each of the five
    // layout comparisons.
    val isArtworkFullscreen = mode == CoverMode.MEDIA &&
        payload.mediaStyle.showArtwork &&
        (
            resolvedMediaLayout(
                style = payload.mediaStyle.layoutStyle,
                showArtwork = payload.mediaStyle.showArtwork,
            ) == MediaLayoutStyle.ALBUM ||
            resolvedMediaLayout(
                style = payload.mediaStyle.layoutStyle,
                showArtwork = payload.mediaStyle.showArtwork,
            ) == MediaLayoutStyle.RHYTHM_GRID_FULLSCREEN ||
            resolvedMediaLayout(
                style = payload.mediaStyle.layoutStyle,
                showArtwork = payload.mediaStyle.showArtwork,
            ) == MediaLayoutStyle.RHYTHM_WAVE_FULLSCREEN ||
            resolvedMediaLayout(
                style = payload.mediaStyle.layoutStyle,
                showArtwork = payload.mediaStyle.showArtwork,
            ) == MediaLayoutStyle.RHYTHM_PULSE_FULLSCREEN ||
            resolvedMediaLayout(
                style = payload.mediaStyle.layoutStyle,
                showArtwork = payload.mediaStyle.showArtwork,
            ) == MediaLayoutStyle.RHYTHM_SPECTRUM_FULLSCREEN
        )
    if (isArtworkFullscreen) {
        return Modifier.fillMaxSize()
    }
    return Modifier
        .fillMaxSize()
        .padding(
            start = designContentPadding,
            top = designContentPadding,
            end = designContentPadding,
            bottom = portraitBottomPadding,
        )
}

/**
 * Draws count dots in a row. The dot at currentPage is a 14 dp pill, and the rest are 6 dp
 * circles.
 */
@Composable
private fun PagerIndicator(
    count: Int,
    currentPage: Int,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        repeat(count) { index ->
            val selected = index == currentPage
            // The 999 dp corner radius is far more than half of the 6 dp height, so
            // RoundedCornerShape clamps it and every dot is fully rounded at either width.
            Box(
                modifier = Modifier
                    .width(if (selected) 14.dp else 6.dp)
                    .height(6.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .background(
                        if (selected) {
                            // Selected dots are nearly opaque white, and unselected ones are white
                            // at 28 percent alpha.
                            Color(0xFFFFFFFF).copy(alpha = 0.92f)
                        } else {
                            Color.White.copy(alpha = 0.28f)
                        },
                    ),
            )
        }
    }
}
