/*
 * Renders a full-screen celebration overlay: a static glowing backdrop, a pulsing emblem with
 * expanding rings and orbiting dots, and a title and message. A single infinite transition
 * produces three floats. `pulse` scales the emblem, `orbit` drives both the rings and the dots,
 * and `reveal` gently fades and scales the whole text column. Nothing is composed while `visible`
 * is false.
 */
package com.brateza.app.core.activation

import androidx.compose.animation.core.FastOutSlowInEasing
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brateza.app.R
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

@Composable
fun ActivationSuccessCelebration(
    visible: Boolean,
    message: String,
    modifier: Modifier = Modifier,
) {
    // The return comes before `rememberInfiniteTransition`, so hiding the overlay drops the
    // transition from composition. Showing it again starts every animation from its initial value.
    if (!visible) {
        return
    }

    val transition = rememberInfiniteTransition(label = "activation_success_transition")
    // Swings between 0.94 and 1.06 over 1400 ms in each direction, so one full grow-and-shrink
    // cycle takes 2800 ms.
    val pulse by transition.animateFloat(
        initialValue = 0.94f,
        targetValue = 1.06f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1400, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "activation_success_pulse",
    )
    // Climbs linearly from 0 to 1 every 2400 ms, then snaps back to 0. The snap is invisible: 0
    // and 1 map to the same dot angle (0° and 360°), and a ring at progress 1 has zero alpha.
    val orbit by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 2400, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "activation_success_orbit",
    )
    // The same value is used below as alpha and as scale, so the column breathes between 92% and
    // 100% in both opacity and size.
    val reveal by transition.animateFloat(
        initialValue = 0.92f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1800, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "activation_success_reveal",
    )

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xC40B1020)),
    ) {
        // Drawn before the Column, so the glows sit behind the text and emblem.
        CelebrationBackdrop()
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 28.dp)
                .graphicsLayer {
                    // Scaling inside `graphicsLayer` happens at draw time and does not change
                    // layout, so the 18 dp spacing and centring stay fixed while the column
                    // pulses.
                    alpha = reveal
                    scaleX = reveal
                    scaleY = reveal
                },
            verticalArrangement = Arrangement.spacedBy(18.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The emblem fills this 216 dp box, and the 118 dp disc is centred on top of it. The
            // disc is drawn second, so it covers the emblem's core.
            Box(
                modifier = Modifier.size(216.dp),
                contentAlignment = Alignment.Center,
            ) {
                CelebrationEmblem(
                    scale = pulse,
                    orbit = orbit,
                )
                Surface(
                    modifier = Modifier.size(118.dp),
                    shape = RoundedCornerShape(999.dp),
                    color = MaterialTheme.colorScheme.primary,
                    shadowElevation = 20.dp,
                ) {}
            }
            Text(
                text = stringResource(R.string.activation_success_title),
                color = Color.White,
                style = MaterialTheme.typography.displaySmall,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            Text(
                text = message,
                color = Color.White.copy(alpha = 0.84f),
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center,
            )
            Surface(
                shape = RoundedCornerShape(999.dp),
                color = Color.White.copy(alpha = 0.14f),
            ) {}
        }
    }
}

/**
 * Paints two soft radial glows with `BlendMode.Screen`, which can only lighten what is beneath.
 * Each radius comes from `minDimension`, so the glows stay circular whatever the aspect ratio. For
 * example, on a 400×800 area the first glow is centred at (200, 288) with radius 232.
 */
@Composable
private fun CelebrationBackdrop() {
    Canvas(modifier = Modifier.fillMaxSize()) {
        val primaryGlow = Color(0xFFEA4C9A)
        val secondaryGlow = Color(0xFF72D8FF)
        drawRect(
            brush = Brush.radialGradient(
                colors = listOf(
                    primaryGlow.copy(alpha = 0.34f),
                    Color.Transparent,
                ),
                center = Offset(size.width * 0.5f, size.height * 0.36f),
                radius = size.minDimension * 0.58f,
            ),
            blendMode = BlendMode.Screen,
        )
        drawRect(
            brush = Brush.radialGradient(
                listOf(
                    secondaryGlow.copy(alpha = 0.16f),
                    Color.Transparent,
                ),
                center = Offset(size.width * 0.64f, size.height * 0.66f),
                radius = size.minDimension * 0.48f,
            ),
            blendMode = BlendMode.Screen,
        )
    }
}

/**
 * Every size is a fraction of the canvas's shortest side, so the drawing scales with the 216 dp
 * box. The largest ring reaches 0.24 + 0.22 = 0.46 of that side, and the dots reach 0.39 + 0.018.
 * Both stay inside the circular clip's 0.5 radius.
 */
@Composable
private fun CelebrationEmblem(
    scale: Float,
    orbit: Float,
) {
    Canvas(
        modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(999.dp))
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            },
    ) {
        val primaryGlow = Color(0xFFEA4C9A)
        val secondaryGlow = Color(0xFF72D8FF)
        val center = Offset(size.width / 2f, size.height / 2f)
        val baseRadius = size.minDimension * 0.24f
        // Two expanding rings that fade out as they grow
        repeat(2) { index ->
            val progress = (orbit + index * 0.42f) % 1f
            // The 0.42 offset keeps the two rings out of phase. For example, at orbit 0.7 the
            // rings have progress 0.7 and (0.7 + 0.42) % 1 = 0.12. The first ring then has alpha
            // 0.3 × 0.42 = 0.126 and radius 0.394 of `minDimension`.
            drawCircle(
                color = primaryGlow.copy(alpha = (1f - progress) * 0.42f),
                radius = baseRadius + (size.minDimension * 0.22f * progress),
                center = center,
                style = Stroke(width = size.minDimension * 0.022f),
            )
        }
        // The gradient radius equals the circle radius, so the darkest colour lands exactly on the
        // disc's edge.
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(
                    Color.White.copy(alpha = 0.24f),
                    primaryGlow.copy(alpha = 0.92f),
                    Color(0xFF7C1F5C),
                ),
                center = center,
                radius = size.minDimension * 0.31f,
            ),
            radius = size.minDimension * 0.31f,
            center = center,
        )
        // A fixed thin ring between the core disc (0.31) and the dot orbit (0.39).
        drawCircle(
            color = secondaryGlow.copy(alpha = 0.32f),
            radius = size.minDimension * 0.36f,
            center = center,
            style = Stroke(width = size.minDimension * 0.018f, cap = StrokeCap.Round),
        )
        // Eight dots orbiting the emblem, alternating colors
        repeat(8) { index ->
            val radius = size.minDimension * 0.39f
            // Converts degrees to radians. `orbit` turns all eight dots through one full
            // revolution, with each dot 45° apart. For example, index 2 at orbit 0.25 gives 90 +
            // 90 = 180°, placing that dot directly left of centre. Because y grows downward,
            // increasing angles move clockwise on screen.
            val angle = ((360f * orbit) + (index * 45f)) * (PI.toFloat() / 180f)
            val dotCenter = Offset(
                x = center.x + cos(angle) * radius,
                y = center.y + sin(angle) * radius,
            )
            // Even indices take `primaryGlow` and odd indices take `secondaryGlow`, so
            // neighbouring dots always differ in colour.
            drawCircle(
                color = if (index % 2 == 0) primaryGlow.copy(alpha = 0.88f) else secondaryGlow.copy(alpha = 0.88f),
                radius = size.minDimension * 0.018f,
                center = dotCenter,
            )
        }
    }
}
