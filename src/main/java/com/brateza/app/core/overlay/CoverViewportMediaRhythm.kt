/*
 * Draws the media card's rhythm layouts: an animated visualizer with the track title, the artist
 * and a controls footer. RhythmMediaViewport picks a fullscreen, landscape or portrait arrangement
 * from the layout style and the compact flag, and passes the style's visual mode down.
 * RhythmVisualizerBackdrop drives one looping phase value from an infinite transition and derives
 * a 0..1 sweep from it. Every frame it hands both values to one of four DrawScope routines: grid,
 * wave, pulse or spectrum. Those routines share no state; each recomputes its geometry from the
 * canvas size, the phase, the sweep, whether music is playing and whether the large (fullscreen)
 * variant is wanted.
 */
package com.brateza.app.core.overlay

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.lerp
import com.brateza.app.core.data.MediaLayoutStyle
import com.brateza.app.core.media.MediaControlAction
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.sin

/**
 * Returns true for the eight RHYTHM_* styles, the windowed and fullscreen forms of GRID, WAVE,
 * PULSE and SPECTRUM, and false for any other style.
 */
internal fun MediaLayoutStyle.isRhythmLayout(): Boolean {
    return when (this) {
        MediaLayoutStyle.RHYTHM_GRID,
        MediaLayoutStyle.RHYTHM_GRID_FULLSCREEN,
        MediaLayoutStyle.RHYTHM_WAVE,
        MediaLayoutStyle.RHYTHM_WAVE_FULLSCREEN,
        MediaLayoutStyle.RHYTHM_PULSE,
        MediaLayoutStyle.RHYTHM_PULSE_FULLSCREEN,
        MediaLayoutStyle.RHYTHM_SPECTRUM,
        MediaLayoutStyle.RHYTHM_SPECTRUM_FULLSCREEN -> true
        else -> false
    }
}

/**
 * True only for the four *_FULLSCREEN rhythm styles; RhythmMediaViewport checks this before the
 * compact flag, so a fullscreen style ignores compact.
 */
private fun MediaLayoutStyle.isRhythmFullscreen(): Boolean {
    return this == MediaLayoutStyle.RHYTHM_GRID_FULLSCREEN ||
        this == MediaLayoutStyle.RHYTHM_WAVE_FULLSCREEN ||
        this == MediaLayoutStyle.RHYTHM_PULSE_FULLSCREEN ||
        this == MediaLayoutStyle.RHYTHM_SPECTRUM_FULLSCREEN
}

/**
 * Collapses each windowed/fullscreen pair onto one mode, so both forms draw the same visual and
 * differ only in layout and size; a non-rhythm style falls back to GRID instead of failing.
 */
private fun MediaLayoutStyle.rhythmVisualMode(): RhythmVisualMode {
    return when (this) {
        MediaLayoutStyle.RHYTHM_GRID,
        MediaLayoutStyle.RHYTHM_GRID_FULLSCREEN -> RhythmVisualMode.GRID
        MediaLayoutStyle.RHYTHM_WAVE,
        MediaLayoutStyle.RHYTHM_WAVE_FULLSCREEN -> RhythmVisualMode.WAVE
        MediaLayoutStyle.RHYTHM_PULSE,
        MediaLayoutStyle.RHYTHM_PULSE_FULLSCREEN -> RhythmVisualMode.PULSE
        MediaLayoutStyle.RHYTHM_SPECTRUM,
        MediaLayoutStyle.RHYTHM_SPECTRUM_FULLSCREEN -> RhythmVisualMode.SPECTRUM
        else -> RhythmVisualMode.GRID
    }
}

/**
 * Chooses one of three layouts and forwards the same track data, accent, emphasis and action
 * callback to it, along with the visual mode derived from layoutStyle.
 */
@Composable
internal fun RhythmMediaViewport(
    layoutStyle: MediaLayoutStyle,
    title: String,
    artist: String,
    isPlaying: Boolean,
    appName: String,
    packageName: String,
    accent: AccentPalette,
    emphasis: Float,
    shouldMarquee: Boolean,
    onMediaAction: (MediaControlAction) -> Unit,
    compact: Boolean
) {
    // Branch order matters: fullscreen wins first, then compact selects landscape, and everything
    // else is portrait.
    when {
        layoutStyle.isRhythmFullscreen() -> {
            FullScreenRhythmMediaViewport(
                title = title,
                artist = artist,
                isPlaying = isPlaying,
                appName = appName,
                packageName = packageName,
                accent = accent,
                emphasis = emphasis,
                shouldMarquee = shouldMarquee,
                onAction = onMediaAction,
                mode = layoutStyle.rhythmVisualMode()
            )
        }
        compact -> {
            LandscapeRhythmMediaViewport(
                title = title,
                artist = artist,
                isPlaying = isPlaying,
                appName = appName,
                packageName = packageName,
                accent = accent,
                emphasis = emphasis,
                shouldMarquee = shouldMarquee,
                onAction = onMediaAction,
                mode = layoutStyle.rhythmVisualMode()
            )
        }
        else -> {
            PortraitRhythmMediaViewport(
                title = title,
                artist = artist,
                isPlaying = isPlaying,
                appName = appName,
                packageName = packageName,
                accent = accent,
                emphasis = emphasis,
                shouldMarquee = shouldMarquee,
                onAction = onMediaAction,
                mode = layoutStyle.rhythmVisualMode()
            )
        }
    }
}

/**
 * Stacks the visualizer card, title and artist at the top and the controls footer at the bottom,
 * with text fading and the block sliding into place as emphasis rises.
 */
@Composable
private fun PortraitRhythmMediaViewport(
    title: String,
    artist: String,
    isPlaying: Boolean,
    appName: String,
    packageName: String,
    accent: AccentPalette,
    emphasis: Float,
    shouldMarquee: Boolean,
    onAction: (MediaControlAction) -> Unit,
    mode: RhythmVisualMode
) {
    // Text opacity scales linearly from 0.42 at emphasis 0 to 1.0 at emphasis 1; for example,
    // emphasis 0.5 gives 0.71.
    val infoAlpha = 0.42f + emphasis * 0.58f

    // The whole column starts 18dp lower at emphasis 0 and settles at 0dp by emphasis 1; at 0.5 it
    // sits 9dp down. SpaceBetween pushes the footer to the bottom edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .offset(y = androidx.compose.ui.unit.lerp(18.dp, 0.dp, emphasis)),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .offset(y = (-2).dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Fixed at 72dp tall, so the card's grid, wave and spectrum geometry is always
            // computed against that height in portrait.
            RhythmVisualizerCard(
                isPlaying = isPlaying,
                mode = mode,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(72.dp)
            )
            // Title and artist always scroll here (marquee = true); shouldMarquee only reaches the
            // footer as showSeparateAppBadge.
            MediaMarqueeText(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                color = Color.White.copy(alpha = infoAlpha),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 19.sp,
                textAlign = TextAlign.Center,
                marquee = true
            )
            MediaMarqueeText(
                text = artist,
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFFE9EDF8).copy(alpha = infoAlpha),
                fontSize = 10.sp,
                textAlign = TextAlign.Center,
                marquee = true
            )
        }

        // Emphasis is reused as the footer's motion progress, so the controls animate in step with
        // the text fade and slide.
        MediaControlsFooter(
            isPlaying = isPlaying,
            appName = appName,
            packageName = packageName,
            accent = accent,
            onMediaAction = onAction,
            motionProgress = emphasis,
            showSeparateAppBadge = shouldMarquee
        )
    }
}

/**
 * Places the visualizer card beside a column that holds the title, the artist and the controls,
 * for short, wide viewports.
 */
@Composable
private fun LandscapeRhythmMediaViewport(
    title: String,
    artist: String,
    isPlaying: Boolean,
    appName: String,
    packageName: String,
    accent: AccentPalette,
    emphasis: Float,
    shouldMarquee: Boolean,
    onAction: (MediaControlAction) -> Unit,
    mode: RhythmVisualMode
) {
    val infoAlpha = 0.42f + emphasis * 0.58f

    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With weights 0.90 and 1, the card gets 0.9/1.9, about 47%, of the width left after the
        // 12dp gap, and fills the full row height.
        RhythmVisualizerCard(
            isPlaying = isPlaying,
            mode = mode,
            modifier = Modifier
                .weight(0.90f)
                .fillMaxHeight()
        )

        // SpaceBetween keeps the text block at the top of this column and the footer at its
        // bottom, inside 4dp vertical padding.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .padding(vertical = 4.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                MediaMarqueeText(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.White.copy(alpha = infoAlpha),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 18.sp,
                    textAlign = TextAlign.Center,
                    marquee = true
                )
                MediaMarqueeText(
                    text = artist,
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFFE9EDF8).copy(alpha = infoAlpha),
                    fontSize = 10.sp,
                    textAlign = TextAlign.Center,
                    marquee = true
                )
            }

            MediaControlsFooter(
                isPlaying = isPlaying,
                appName = appName,
                packageName = packageName,
                accent = accent,
                onMediaAction = onAction,
                motionProgress = emphasis,
                showSeparateAppBadge = shouldMarquee
            )
        }
    }
}

/**
 * Layers a full-size visualizer under the title and artist at the top and the controls at the
 * bottom, without the rounded card used by the other layouts.
 */
@Composable
private fun FullScreenRhythmMediaViewport(
    title: String,
    artist: String,
    isPlaying: Boolean,
    appName: String,
    packageName: String,
    accent: AccentPalette,
    emphasis: Float,
    shouldMarquee: Boolean,
    onAction: (MediaControlAction) -> Unit,
    mode: RhythmVisualMode
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // The visualizer draws separate shapes, many with BlendMode.Plus, so this black layer is
        // the surface they add onto.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
        )
        // fullscreen = true makes every draw routine use its large variant, with more columns,
        // bars, particles and rings and wider strokes.
        RhythmVisualizerBackdrop(
            isPlaying = isPlaying,
            mode = mode,
            modifier = Modifier.fillMaxSize(),
            fullscreen = true
        )

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 10.dp, vertical = 8.dp)
        ) {
            Column(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 10.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Title opacity runs from 0.46 to 1.0 with emphasis, slightly brighter at rest
                // than the artist line below (0.42 to 1.0).
                MediaMarqueeText(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.White.copy(alpha = 0.46f + emphasis * 0.54f),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 19.sp
                )
                // Only text, size and color are passed here, so alignment and scrolling come from
                // MediaMarqueeText's own defaults.
                MediaMarqueeText(
                    text = artist,
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFFF1DFFF).copy(alpha = 0.42f + emphasis * 0.58f),
                    fontSize = 10.sp
                )
            }

            // Pins the footer 10dp above the bottom of the padded area, independent of the height
            // of the text block.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(bottom = 10.dp)
            ) {
                MediaControlsFooter(
                    isPlaying = isPlaying,
                    appName = appName,
                    packageName = packageName,
                    accent = accent,
                    onMediaAction = onAction,
                    motionProgress = emphasis,
                    showSeparateAppBadge = shouldMarquee,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}

/**
 * Wraps the visualizer in a black box clipped to 22dp rounded corners for the portrait and
 * landscape layouts.
 */
@Composable
private fun RhythmVisualizerCard(
    isPlaying: Boolean,
    mode: RhythmVisualMode,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(22.dp))
            .background(Color.Black)
    ) {
        // The padding insets the drawing 10dp horizontally and 8dp vertically, so the shapes stay
        // clear of the rounded corners.
        RhythmVisualizerBackdrop(
            isPlaying = isPlaying,
            mode = mode,
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 10.dp, vertical = 8.dp),
            fullscreen = false
        )
    }
}

/**
 * Animates a phase over one full turn in radians and dispatches to the draw routine for the mode;
 * the phase is read during composition, so the Canvas is rebuilt with new values each frame.
 */
@Composable
private fun RhythmVisualizerBackdrop(
    isPlaying: Boolean,
    mode: RhythmVisualMode,
    modifier: Modifier = Modifier,
    fullscreen: Boolean
) {
    val transition = rememberInfiniteTransition(label = "media_rhythm_transition")
    // Keying on isPlaying rebuilds the phase animation when playback starts or stops, so the new
    // duration takes effect: one turn per 1600ms while playing and per 3400ms when paused.
    val phase by key(isPlaying) {
        transition.animateFloat(
            initialValue = 0f,
            targetValue = 6.2831855f,
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = if (isPlaying) 1600 else 3400,
                    easing = LinearEasing
                ),
                repeatMode = RepeatMode.Restart
            ),
            label = "media_rhythm_phase"
        )
    }
    // Equals (1 - cos(phase)) / 2, which runs 0 at phase 0, 1 at half a turn and 0 again at a full
    // turn, giving a smooth back-and-forth position across the drawing.
    val sweep = (sin(phase - (PI / 2f).toFloat()) + 1f) * 0.5f

    // The phase, the sweep and the playing flag are passed unchanged; `fullscreen` becomes the
    // routines' `large` parameter.
    Canvas(modifier = modifier) {
        when (mode) {
            RhythmVisualMode.GRID -> drawRhythmGrid(phase, sweep, isPlaying, fullscreen)
            RhythmVisualMode.WAVE -> drawRhythmWave(phase, sweep, isPlaying, fullscreen)
            RhythmVisualMode.PULSE -> drawRhythmPulse(phase, sweep, isPlaying, fullscreen)
            RhythmVisualMode.SPECTRUM -> drawRhythmSpectrum(phase, sweep, isPlaying, fullscreen)
        }
    }
}

/**
 * Draws an equalizer of rounded cells, where each column lights a rising number of rows from the
 * bottom according to a sine travelling across the columns.
 */
private fun DrawScope.drawRhythmGrid(
    phase: Float,
    sweep: Float,
    isPlaying: Boolean,
    large: Boolean
) {
    val columns = if (large) 18 else 12
    val rows = if (large) 7 else 5
    val gap = if (large) 6f else 4f
    // The gaps are subtracted before dividing; for example, a 300px width with the small grid
    // gives (300 - 4 × 11) / 12 ≈ 21.3px per cell.
    val cellWidth = (size.width - gap * (columns - 1)) / columns
    val bottomY = size.height
    val cellHeight = (size.height - gap * (rows - 1)) / rows
    val wave = if (isPlaying) 0.96f else 0.34f
    val pink = Color(0xFFFF4FD8)
    val cyan = Color(0xFF44ECFF)
    val violet = Color(0xFF634DFF)

    for (column in 0 until columns) {
        // Each column is offset by 0.58 rad, so peaks appear to move sideways as the phase
        // advances.
        val raw = sin(phase + column * 0.58f)
        // While playing, strength spans 0.18 to 1.14 and is clamped to 1; when paused, the 0.34
        // factor limits it to 0.18..0.52, so paused columns stay low.
        val strength = (((raw + 1f) * 0.5f) * wave + 0.18f).coerceIn(0.12f, 1f)
        // Truncation maps strength to whole rows; for the small grid, strength 0.52 gives 1 + 0.52
        // × 4 = 3.08, so 3 rows light up. At least one row is always lit.
        val activeRows = (1 + strength * (rows - 1)).toInt().coerceIn(1, rows)
        val x = column * (cellWidth + gap)
        // The boost is 1 for a cell centered on the sweep position and falls to 0 once the cell is
        // more than width/2.4 (about 42% of the width) away.
        val sweepBoost = (1f - abs((x + cellWidth * 0.5f - size.width * sweep) / size.width) * 2.4f).coerceIn(0f, 1f)
        for (row in 0 until rows) {
            // Row 0 sits at the canvas bottom, and higher rows stack upward by the cell height
            // plus the gap.
            val y = bottomY - cellHeight - row * (cellHeight + gap)
            val lit = row < activeRows
            // Cycling the three tints by column + row gives diagonal color bands.
            val tint = when ((column + row) % 3) {
                0 -> pink
                1 -> cyan
                else -> violet
            }
            // Lit cells range from 0.36 up to 0.88 alpha; unlit cells keep a faint 0.06..0.12
            // outline, so the grid shape stays visible.
            val alpha = when {
                lit -> 0.36f + strength * 0.34f + sweepBoost * 0.18f
                else -> 0.06f + sweepBoost * 0.06f
            }
            drawRoundRect(
                color = tint.copy(alpha = alpha),
                topLeft = Offset(x, y),
                size = Size(cellWidth, cellHeight),
                cornerRadius = CornerRadius(cellHeight * 0.35f, cellHeight * 0.35f)
            )
        }
    }
}

/**
 * Draws three layered sine strokes across the canvas, each with its own color, frequency and phase
 * offset; each stroke is drawn once as a wide additive glow and once as a thin gradient line.
 */
private fun DrawScope.drawRhythmWave(
    phase: Float,
    sweep: Float,
    isPlaying: Boolean,
    large: Boolean
) {
    // The baseline sits slightly below center, at 52% of the height in large mode and 56% in small
    // mode.
    val middleY = size.height * if (large) 0.52f else 0.56f
    // The amplitude drops to under half its playing value when paused; for example, a 100px-tall
    // small canvas gets 20px while playing and 8px when paused.
    val amplitude = size.height * (if (isPlaying) {
        if (large) 0.18f else 0.20f
    } else {
        if (large) 0.07f else 0.08f
    })
    // The second value of each pair is the frequency, in half-cycles across the width: 2.3 gives
    // about 1.15 full waves and 3.1 gives about 1.55.
    val strokeColors = listOf(
        Color(0xFF44ECFF) to 2.3f,
        Color(0xFFFF4FD8) to 3.1f,
        Color(0xFF6C4FFF) to 1.6f
    )

    strokeColors.forEachIndexed { index, (color, frequency) ->
        val path = Path()
        // Both paths receive the same points in the loop below; one is stroked as the glow and the
        // other as the crisp line.
        val steadyPath = Path()
        // The steps count segments, so the loop emits steps + 1 points, reaching x = width exactly
        // at the last one.
        val steps = if (large) 92 else 72
        for (step in 0..steps) {
            val progress = step / steps.toFloat()
            val x = size.width * progress
            // The envelope is 0.32 at both edges and 1.0 in the middle, so the waves swell at the
            // center and flatten toward the sides.
            val envelope = sin(progress * PI).toFloat() * 0.68f + 0.32f
            // Each stroke is shifted by 0.72 rad per index, so the three lines never fully
            // overlap.
            val offset = sin(progress * PI.toFloat() * frequency + phase + index * 0.72f) * amplitude * envelope
            // Adds a 7-half-cycle ripple moving twice as fast, at 12% of the amplitude; at the
            // center of a 100px small canvas while playing, y stays within 56 ± (20 + 2.4).
            val microMotion = sin(progress * PI.toFloat() * 7f + phase * 2f + index * 0.18f) * amplitude * 0.12f
            val y = middleY + offset + microMotion
            if (step == 0) {
                path.moveTo(x, y)
                steadyPath.moveTo(x, y)
            } else {
                path.lineTo(x, y)
                steadyPath.lineTo(x, y)
            }
        }
        // The wide round-capped stroke with additive blending forms a soft halo whose alpha
        // breathes between 0.10 and 0.15 with the sweep.
        drawPath(
            path = steadyPath,
            color = color.copy(alpha = 0.10f + sweep * 0.05f),
            style = Stroke(width = if (large) 13f else 10f, cap = StrokeCap.Round),
            blendMode = BlendMode.Plus
        )
        // The gradient brightens to white in the middle of the stroke and returns to the stroke
        // color at both ends.
        drawPath(
            path = path,
            brush = Brush.horizontalGradient(
                colors = listOf(
                    color.copy(alpha = 0.55f),
                    Color.White.copy(alpha = 0.72f),
                    color.copy(alpha = 0.65f)
                )
            ),
            style = Stroke(width = if (large) 3.6f else 3f, cap = StrokeCap.Round)
        )
    }
}

/**
 * Draws a glowing core that swells once per phase turn, staggered shockwave rings expanding
 * outward, and streaking particles bursting from the core and fading as they travel.
 */
private fun DrawScope.drawRhythmPulse(
    phase: Float,
    sweep: Float,
    isPlaying: Boolean,
    large: Boolean
) {
    val center = Offset(size.width * 0.5f, size.height * if (large) 0.50f else 0.52f)
    val minAxis = size.minDimension
    val activeBoost = if (isPlaying) 1f else 0.42f
    // Normalizes the phase to a 0..1 cycle, which offsets the rings and particles in time.
    val cycle = phase / 6.2831855f
    // Uses the same curve as the sweep: 0 at the start of the cycle, 1 at its middle.
    val pulse = (sin(phase - (PI / 2f).toFloat()) + 1f) * 0.5f
    val baseRadius = minAxis * if (large) 0.085f else 0.105f
    // Raising pulse to a power keeps peakBlend near 0 for most of the cycle and sharpens it at the
    // top; for example, pulse 0.5 gives 0.5^2.5 ≈ 0.18 in small mode.
    val peakBlend = pulse.pow(if (large) 2.2f else 2.5f)
    // The core grows from 0.72× to 1.24× its base radius over the pulse.
    val coreRadius = baseRadius * (0.72f + pulse * 0.52f)
    val waves = if (large) 5 else 4
    val pointsPerWave = if (large) 30 else 22
    val travel = minAxis * if (large) 0.52f else 0.42f
    val cyan = Color(0xFF44ECFF)
    val pink = Color(0xFFFF4FD8)
    val violet = Color(0xFF6C4FFF)

    // An outer additive halo about 2.9 to 3.6 core radii wide; all its alphas are scaled by
    // activeBoost, so it dims to 42% when paused.
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(
                Color.White.copy(alpha = (0.20f + pulse * 0.22f + peakBlend * 0.16f) * activeBoost),
                cyan.copy(alpha = (0.18f + pulse * 0.16f + peakBlend * 0.10f) * activeBoost),
                pink.copy(alpha = (0.12f + pulse * 0.10f + peakBlend * 0.08f) * activeBoost),
                Color.Transparent
            ),
            center = center,
            radius = coreRadius * (2.9f + peakBlend * 0.7f)
        ),
        radius = coreRadius * (2.9f + peakBlend * 0.7f),
        center = center,
        blendMode = BlendMode.Plus
    )

    // The bright inner glow is unaffected by activeBoost, so the center stays lit while paused.
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(
                Color.White.copy(alpha = 0.92f),
                pink.copy(alpha = 0.84f),
                violet.copy(alpha = 0.36f + peakBlend * 0.10f),
                Color.Transparent
            ),
            center = center,
            radius = coreRadius * (0.92f + peakBlend * 0.18f)
        ),
        radius = coreRadius * (0.92f + peakBlend * 0.18f),
        center = center,
        blendMode = BlendMode.Plus
    )
    // The solid core is drawn without additive blending, on top of the two glows.
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(
                Color.White.copy(alpha = 0.82f),
                pink.copy(alpha = 0.58f + pulse * 0.10f),
                violet.copy(alpha = 0.24f + pulse * 0.06f),
                Color.Transparent
            ),
            center = center,
            radius = coreRadius
        ),
        radius = coreRadius,
        center = center
    )

    val shockwaveCount = if (large) 3 else 2
    // Adding index / count spaces the rings evenly through the cycle: with two rings, one is half
    // a cycle ahead of the other.
    repeat(shockwaveCount) { index ->
        val ringProgress = cycle + index.toFloat() / shockwaveCount.toFloat()
        // Each ring's fade drops from 1 to 0 over its cycle, then wraps back to 1 as a new ring at
        // the core.
        val fade = 1f - wrapUnit(ringProgress)
        // The radius starts at 1.2 core radii and grows fastest early on; for example, fade 0.5 in
        // small mode adds (1 - 0.5^2.4) ≈ 0.81 × 0.34 × minAxis.
        val ringRadius = coreRadius * 1.2f + (1f - fade.pow(2.4f)) * minAxis * (if (large) 0.42f else 0.34f)
        // The alpha falls with fade^2.1 and is capped at 0.56; at phase 0 while playing, with
        // peakBlend 0, a small-mode ring at fade 0.5 gets about 0.23 × 0.34 ≈ 0.08.
        val ringAlpha = ((fade.pow(2.1f)) * (0.34f + peakBlend * 0.18f) * activeBoost).coerceIn(0f, 0.56f)
        // Rings that are nearly invisible are skipped entirely, saving two draws each.
        if (ringAlpha > 0.01f) {
            // A radial gradient 18px (large) or 12px (small) wider than the ring puts a soft
            // colored band around the stroked edge.
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(
                        Color.Transparent,
                        cyan.copy(alpha = ringAlpha * 0.46f),
                        pink.copy(alpha = ringAlpha),
                        Color.Transparent
                    ),
                    center = center,
                    radius = ringRadius + if (large) 18f else 12f
                ),
                radius = ringRadius + if (large) 18f else 12f,
                center = center,
                blendMode = BlendMode.Plus
            )
            drawCircle(
                color = if (index % 2 == 0) pink.copy(alpha = ringAlpha) else cyan.copy(alpha = ringAlpha * 0.9f),
                radius = ringRadius,
                center = center,
                style = Stroke(width = if (large) 5.6f else 4.4f),
                blendMode = BlendMode.Plus
            )
        }
    }

    // Large mode draws 5 × 30 = 150 particles and small mode 4 × 22 = 88; each wave is offset by
    // 1/waves of a cycle.
    repeat(waves) { waveIndex ->
        val waveProgress = waveIndex.toFloat() / waves.toFloat()
        // The seed depends only on the two indices, so each particle keeps the same angle, timing
        // and reach on every frame.
        repeat(pointsPerWave) { particleIndex ->
            val random = pulseParticleSeed(waveIndex, particleIndex)
            // Adding up to 0.38 cycle of seed offset spreads the particles of one wave in time
            // instead of releasing them all together.
            val travelProgress = wrapUnit(cycle + waveProgress + random * 0.38f)
            val moveProgress = 1f - travelProgress
            // Spread is 0 when a particle's travel restarts, so it begins at the core, and
            // approaches 1 as travelProgress nears 1.
            val spread = 1f - moveProgress.pow(2.2f)
            // Heat is highest as a particle leaves the core and fades as it moves out; it drives
            // both alpha and size.
            val heat = moveProgress.pow(1.9f)
            // The seed sets a fixed direction, the wave index rotates each wave by 0.52 rad, and
            // the sine wobbles the direction by at most 0.18 rad.
            val angle = (
                6.2831855f * random +
                    waveIndex * 0.52f +
                    sin(phase * 0.42f + particleIndex * 0.31f) * 0.18f
                ).toDouble()
            val lateral = random - 0.5f
            // The radius starts at 0.48 to 0.82 core radii. Particles with a seed near 0.5
            // (lateral ≈ 0) reach farthest, up to (1.24 + 0.22 × peakBlend) × travel at full
            // spread.
            val radial = (0.48f + random * 0.34f) * coreRadius +
                spread * ((0.68f + (1f - abs(lateral) * 2f) * 0.56f + peakBlend * 0.22f) * travel + lateral * travel * 0.18f)
            // The tail trails behind the head along the same angle but never lies closer than 0.9
            // core radii, so streaks do not cross the core.
            val tailRadius = (radial - (0.08f + random * 0.14f + peakBlend * 0.06f) * travel).coerceAtLeast(coreRadius * 0.9f)
            val point = Offset(
                x = center.x + cos(angle).toFloat() * radial,
                y = center.y + sin(angle).toFloat() * radial
            )
            val tail = Offset(
                x = center.x + cos(angle).toFloat() * tailRadius,
                y = center.y + sin(angle).toFloat() * tailRadius
            )
            val color = when ((waveIndex + particleIndex) % 3) {
                0 -> cyan
                1 -> pink
                else -> violet
            }
            // Particles whose seed lies close to the current sweep value get up to 0.06 extra
            // alpha, so a highlight passes through the particles as the sweep moves.
            val sweepFocus = (1f - abs(random - sweep) * 1.8f).coerceIn(0f, 1f)
            val alpha = ((0.12f + heat * 0.72f + peakBlend * 0.14f) * activeBoost + sweepFocus * 0.06f)
                .coerceIn(0f, 1f)
            val pointSize = (if (large) 3.2f else 2.4f) + heat * (if (large) 4.4f else 3.1f)
            // The streak is drawn at half the head's alpha, under the round head drawn next.
            drawLine(
                color = color.copy(alpha = alpha * 0.48f),
                start = tail,
                end = point,
                strokeWidth = (0.62f + heat * 0.34f) * pointSize,
                cap = StrokeCap.Round,
                blendMode = BlendMode.Plus
            )
            drawCircle(
                color = color.copy(alpha = alpha),
                radius = pointSize,
                center = point,
                blendMode = BlendMode.Plus
            )
        }
    }
}

/**
 * Draws mirrored bars around the horizontal center line that are tallest in the middle, lean
 * outward toward the edges, ripple with two moving waves and shade from cyan through violet to
 * pink.
 */
private fun DrawScope.drawRhythmSpectrum(
    phase: Float,
    sweep: Float,
    isPlaying: Boolean,
    large: Boolean
) {
    val bars = if (large) 84 else 56
    val middleY = size.height * 0.5f
    val margin = size.width * if (large) 0.03f else 0.05f
    // The floor of 1px keeps the bar spacing positive even on a degenerate canvas width.
    val usableWidth = (size.width - margin * 2f).coerceAtLeast(1f)
    // The first bar lands on the left margin and the last on the right margin.
    val step = usableWidth / (bars - 1).coerceAtLeast(1)
    val maxHalfHeight = size.height * if (large) 0.48f else 0.40f
    val baseHalfHeight = size.height * if (large) 0.04f else 0.05f
    val activeBoost = if (isPlaying) 1f else 0.42f
    val cyan = Color(0xFF44ECFF)
    val pink = Color(0xFFFF4FD8)
    val violet = Color(0xFF6C4FFF)

    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(
                violet.copy(alpha = activeBoost * 0.14f),
                cyan.copy(alpha = activeBoost * 0.08f),
                Color.Transparent
            ),
            center = Offset(size.width * 0.5f, middleY),
            radius = size.minDimension * if (large) 0.24f else 0.20f
        ),
        radius = size.minDimension * if (large) 0.24f else 0.20f,
        center = Offset(size.width * 0.5f, middleY),
        blendMode = BlendMode.Plus
    )

    repeat(bars) { index ->
        val progress = if (bars == 1) 0.5f else index / (bars - 1).toFloat()
        val x = margin + step * index
        val normalizedCenter = (progress - 0.5f) * 2f
        // The center boost is 1 at the middle bar and 0 at both ends; for example, progress 0.75
        // gives 1 - 0.5^1.75 ≈ 0.70.
        val centerBoost = (1f - normalizedCenter.absoluteValue.pow(1.75f)).coerceIn(0f, 1f)
        // Two waves at different spatial frequencies (2.1 and 3.8 cycles across the width) and
        // speeds keep the ripple from repeating obviously.
        val waveA = (sin(phase + progress * PI.toFloat() * 4.2f) + 1f) * 0.5f
        val waveB = (cos(phase * 1.15f + progress * PI.toFloat() * 7.6f) + 1f) * 0.5f
        // While playing, the envelope peaks at exactly 1.0 at the center; paused, activeBoost 0.42
        // holds every bar near the short end.
        val envelope = (0.22f + centerBoost.pow(1.2f) * 0.52f + waveA * 0.18f + waveB * 0.08f) * activeBoost
        // The clamped envelope interpolates each half-height between the small base and the
        // maximum, so bar tips stay within 40% (small) or 48% (large) of the height from center.
        val barHalfHeight = lerp(
            baseHalfHeight,
            maxHalfHeight,
            envelope.coerceIn(0f, 1f)
        )
        // The slant shares the sign of normalizedCenter, so left-half bars lean one way and
        // right-half bars the other; the middle bar is upright, and the edge bars shift their tips
        // by 0.72 (small) or 0.88 (large) of their half-height.
        val slant = normalizedCenter * barHalfHeight *
            ((if (large) 0.12f else 0.10f) + normalizedCenter.absoluteValue.pow(0.72f) * (if (large) 0.76f else 0.62f))
        val sweepFocus = (1f - abs(progress - sweep) * 2.2f).coerceIn(0f, 1f)
        // The pow(1.2) center boost is passed in, so middle bars are pulled slightly toward
        // violet.
        val color = rhythmSpectrumColor(progress, centerBoost.pow(1.2f), cyan, violet, pink)
        // The alpha is clamped to 0.12..0.76, so edge bars stay visible and central bars never
        // become opaque.
        val alpha = (0.12f + envelope * 0.42f + centerBoost.pow(1.2f) * 0.14f + sweepFocus * 0.08f)
            .coerceIn(0.12f, 0.76f)
        val strokeWidth = if (large) {
            1.2f + centerBoost.pow(1.2f) * 1.4f + sweepFocus * 0.32f
        } else {
            1.0f + centerBoost.pow(1.2f) * 1.1f + sweepFocus * 0.24f
        }
        val headWidth = if (large) {
            0.9f + centerBoost.pow(1.2f) * 1.0f + sweepFocus * 0.18f
        } else {
            0.75f + centerBoost.pow(1.2f) * 0.8f + sweepFocus * 0.14f
        }

        // The upper tip shifts opposite to the lower tip, so each bar is a straight line tilted
        // through its center point.
        val upperTip = Offset(x - slant, middleY - barHalfHeight)
        val lowerTip = Offset(x + slant, middleY + barHalfHeight)
        // These two wide additive strokes at 18% alpha form the glow behind each half-bar.
        drawLine(
            color = color.copy(alpha = alpha * 0.18f),
            start = Offset(x, middleY),
            end = upperTip,
            strokeWidth = strokeWidth,
            cap = StrokeCap.Round,
            blendMode = BlendMode.Plus
        )
        drawLine(
            color = color.copy(alpha = alpha * 0.18f),
            start = Offset(x, middleY),
            end = lowerTip,
            strokeWidth = strokeWidth,
            cap = StrokeCap.Round,
            blendMode = BlendMode.Plus
        )
        // The thin upper half blends toward cyan at the center line, and the lower half below
        // blends toward pink.
        drawLine(
            brush = Brush.linearGradient(
                colors = listOf(
                    lerp(color, cyan, 0.18f).copy(alpha = alpha * 0.74f),
                    color.copy(alpha = alpha * 0.82f)
                ),
                start = Offset(x, middleY),
                end = upperTip
            ),
            start = Offset(x, middleY),
            end = upperTip,
            strokeWidth = headWidth,
            cap = StrokeCap.Round
        )
        drawLine(
            brush = Brush.linearGradient(
                colors = listOf(
                    lerp(color, pink, 0.18f).copy(alpha = alpha * 0.74f),
                    color.copy(alpha = alpha * 0.82f)
                ),
                start = Offset(x, middleY),
                end = lowerTip
            ),
            start = Offset(x, middleY),
            end = lowerTip,
            strokeWidth = headWidth,
            cap = StrokeCap.Round
        )
    }
}

// Deterministic pseudo-random value in [0, 1) for a particle.
private fun pulseParticleSeed(burstIndex: Int, particleIndex: Int): Float {
    // The sine of the index mix is scaled up and only its fractional part is kept, so neighbouring
    // indices give unrelated values.
    return wrapUnit(sin(burstIndex * 12.9898 + particleIndex * 78.233).toFloat() * 43758.547f)
}

// Fractional part of the value, always in [0, 1).
private fun wrapUnit(value: Float): Float {
    // The floor is taken in Double and subtracted, so negative inputs also wrap; for example,
    // -0.25 becomes -0.25 - (-1) = 0.75.
    val fraction = value - floor(value.toDouble()).toFloat()
    // Guards against a result just below zero from the Float conversion.
    return if (fraction < 0f) fraction + 1f else fraction
}

/**
 * Interpolates cyan to purple over the left half of progress and purple to pink over the right
 * half, then pulls the result toward purple by at most 8%; for example, progress 0.25 gives the
 * midpoint of cyan and purple.
 */
private fun rhythmSpectrumColor(
    progress: Float,
    centerBoost: Float,
    cyan: Color,
    purple: Color,
    pink: Color
): Color {
    val base = if (progress < 0.5f) {
        lerp(cyan, purple, (progress / 0.5f).coerceIn(0f, 1f))
    } else {
        lerp(purple, pink, ((progress - 0.5f) / 0.5f).coerceIn(0f, 1f))
    }
    // The caller passes centerBoost already raised to 1.2, so the full 8% shift applies only at
    // the middle bar.
    return lerp(base, purple, (centerBoost * 0.08f).coerceIn(0f, 0.08f))
}
