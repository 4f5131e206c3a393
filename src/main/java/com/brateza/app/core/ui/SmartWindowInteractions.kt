/*
 * Gives a click modifier and three Material 3 button wrappers the same tap feedback: a highlight
 * that fades in while pressed, or during a short timed flash after a tap. Each one reads a pressed
 * flag from its interaction source and keeps a local flashing flag. Either flag, combined with
 * enabled, picks a target color that animateColorAsState eases toward over 140 ms. A click
 * launches a coroutine that sets flashing, waits 48 ms, calls onClick, waits 132 ms and clears the
 * flag, so the highlight shows for about 180 ms even on a very quick tap. The scope from
 * rememberCoroutineScope is cancelled when the composable leaves composition, which drops any
 * pending onClick still inside its first 48 ms.
 */
package com.brateza.app.core.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Draws the highlight as a rectangle over the content instead of a ripple, since indication is
 * null. pressedColor falls back to primary at 8% alpha.
 */
fun Modifier.smartClickable(
    onClick: () -> Unit,
    enabled: Boolean = true,
    shape: Shape = RoundedCornerShape(18.dp),
    pressedColor: Color? = null,
    interactionSource: MutableInteractionSource? = null,
): Modifier = composed {
    // A caller-supplied source lets outside code observe the same presses; otherwise a remembered
    // source lives with this modifier.
    val source = interactionSource ?: remember { MutableInteractionSource() }
    val coroutineScope = rememberCoroutineScope()
    // This only reports presses because the same source is handed to clickable below.
    val pressed by source.collectIsPressedAsState()
    var flashing by remember { mutableStateOf(false) }
    val targetColor = pressedColor ?: MaterialTheme.colorScheme.primary.copy(alpha = 0.08f)
    // When enabled is false the target is transparent even during a flash, so a disabled element
    // never highlights.
    val color by animateColorAsState(
        targetValue = if ((pressed || flashing) && enabled) targetColor else Color.Transparent,
        animationSpec = tween(140),
        label = "smart_click_background",
    )

    // clip comes before drawWithContent so the full-size drawRect is confined to the shape;
    // swapping the order would paint square corners.
    this
        .clip(shape)
        .drawWithContent {
            drawContent()
            // At rest the animated color is fully transparent, so the draw is skipped.
            if (color.alpha > 0f) {
                drawRect(color)
            }
        }
        .clickable(
            enabled = enabled,
            indication = null,
            interactionSource = source,
        ) {
            // Flash the highlight briefly, run the click, then let the highlight fade out.
            coroutineScope.launch {
                flashing = true
                // The delay lets the highlight start before the action runs. Each tap launches its
                // own coroutine, so rapid taps all run onClick, and an earlier coroutine can clear
                // flashing while a later flash is still under way.
                delay(48L)
                onClick()
                delay(132L)
                flashing = false
            }
        }
}

@Composable
fun SmartTextButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = RoundedCornerShape(999.dp),
    contentPadding: PaddingValues = ButtonDefaults.TextButtonContentPadding,
    content: @Composable RowScope.() -> Unit,
) {
    // This source is created here and never exposed, so press state stays internal to the button.
    val interactionSource = remember { MutableInteractionSource() }
    val coroutineScope = rememberCoroutineScope()
    val pressed by interactionSource.collectIsPressedAsState()
    var flashing by remember { mutableStateOf(false) }
    val containerColor by animateColorAsState(
        targetValue = if ((pressed || flashing) && enabled) {
            MaterialTheme.colorScheme.primary.copy(alpha = 0.08f)
        } else {
            Color.Transparent
        },
        animationSpec = tween(140),
        label = "smart_text_button_container",
    )

    // The button's own click only starts the flash coroutine; the caller's onClick runs 48 ms
    // later, or not at all if the scope is cancelled first.
    TextButton(
        onClick = {
            coroutineScope.launch {
                flashing = true
                delay(48L)
                onClick()
                delay(132L)
                flashing = false
            }
        },
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        colors = ButtonDefaults.textButtonColors(
            containerColor = containerColor,
            contentColor = MaterialTheme.colorScheme.primary,
        ),
        contentPadding = contentPadding,
        interactionSource = interactionSource,
        content = content,
    )
}

@Composable
fun SmartFilledButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = RoundedCornerShape(999.dp),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    containerColor: Color = MaterialTheme.colorScheme.primary,
    contentColor: Color = MaterialTheme.colorScheme.onPrimary,
    content: @Composable RowScope.() -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val coroutineScope = rememberCoroutineScope()
    val pressed by interactionSource.collectIsPressedAsState()
    var flashing by remember { mutableStateOf(false) }
    // The resting color is the caller's containerColor, so the highlight is relative to whatever
    // fill was passed in.
    val animatedContainer by animateColorAsState(
        targetValue = if ((pressed || flashing) && enabled) {
            // This tints 10% of the way toward onPrimary, even when contentColor is overridden.
            // For example, a channel at 0.0 against an onPrimary channel at 1.0 becomes 0.1.
            lerp(containerColor, MaterialTheme.colorScheme.onPrimary, 0.10f)
        } else {
            containerColor
        },
        animationSpec = tween(140),
        label = "smart_filled_button_container",
    )

    Button(
        onClick = {
            coroutineScope.launch {
                flashing = true
                delay(48L)
                onClick()
                delay(132L)
                flashing = false
            }
        },
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            containerColor = animatedContainer,
            contentColor = contentColor,
        ),
        contentPadding = contentPadding,
        interactionSource = interactionSource,
        content = content,
    )
}

@Composable
fun SmartOutlinedButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = RoundedCornerShape(999.dp),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    content: @Composable RowScope.() -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val coroutineScope = rememberCoroutineScope()
    val pressed by interactionSource.collectIsPressedAsState()
    var flashing by remember { mutableStateOf(false) }
    val containerColor by animateColorAsState(
        targetValue = if ((pressed || flashing) && enabled) {
            MaterialTheme.colorScheme.primary.copy(alpha = 0.08f)
        } else {
            Color.Transparent
        },
        animationSpec = tween(140),
        label = "smart_outlined_button_container",
    )
    // The border animates alongside the fill, from outlineVariant to primary at 34% alpha. A new
    // BorderStroke is built with the current color on each recomposition.
    val borderColor by animateColorAsState(
        targetValue = if ((pressed || flashing) && enabled) {
            MaterialTheme.colorScheme.primary.copy(alpha = 0.34f)
        } else {
            MaterialTheme.colorScheme.outlineVariant
        },
        animationSpec = tween(140),
        label = "smart_outlined_button_border",
    )

    OutlinedButton(
        onClick = {
            coroutineScope.launch {
                flashing = true
                delay(48L)
                onClick()
                delay(132L)
                flashing = false
            }
        },
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = containerColor,
            contentColor = MaterialTheme.colorScheme.onSurface,
        ),
        border = BorderStroke(1.dp, borderColor),
        contentPadding = contentPadding,
        interactionSource = interactionSource,
        content = content,
    )
}
