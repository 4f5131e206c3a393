/*
 * Builds a settings screen for editing a standby background image. It shows a scaled cover preview
 * that takes pan and pinch gestures, fit-mode buttons, scale and dim sliders, and a bottom action
 * bar. All state is hoisted: the screen only reads imageUri, fitMode, scale, dimAlpha and
 * editingEnabled and reports every change through callbacks, so the caller must feed new values
 * back before anything on screen moves. Gesture pans are turned into fractions of the preview's
 * pixel size before they reach onTransform. A non-blank imageUri decides whether an image exists,
 * and that flag hides or shows the controls panel and the clear button and picks the hint texts.
 */
package com.brateza.app.feature.settings

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.brateza.app.R
import com.brateza.app.core.data.StandbyBackgroundFitMode
import com.brateza.app.core.overlay.CoverHostPayload
import com.brateza.app.core.overlay.CoverViewportPreviewMode
import com.brateza.app.core.overlay.EmbeddedCoverViewport
import com.brateza.app.core.ui.SmartFilledButton
import com.brateza.app.core.ui.SmartOutlinedButton
import com.brateza.app.core.ui.SmartTextButton
import com.brateza.app.core.ui.SmartWindowPanel
import kotlin.math.roundToInt

/**
 * Lower end of the scale slider; 1f is shown as "100%".
 */
internal const val MIN_STANDBY_IMAGE_EDITOR_SCALE = 1f

/**
 * Upper end of the scale slider; 4f is shown as "400%".
 */
internal const val MAX_STANDBY_IMAGE_EDITOR_SCALE = 4f

internal const val MIN_STANDBY_IMAGE_EDITOR_OFFSET = -0.45f

internal const val MAX_STANDBY_IMAGE_EDITOR_OFFSET = 0.45f

/**
 * Upper end of the mask slider, whose range is 0f..0.72f, so at most "72%" is shown.
 */
internal const val MAX_STANDBY_IMAGE_EDITOR_DIM_ALPHA = 0.72f

/**
 * Holds no state of its own: every value comes in as a parameter and every edit goes out through a
 * callback. When editingEnabled is false, every button, slider and gesture on the screen is inert.
 */
@Composable
internal fun StandbyImageEditorScaffold(
    title: String,
    subtitle: String,
    previewPayload: CoverHostPayload,
    imageUri: String,
    fitMode: StandbyBackgroundFitMode,
    scale: Float,
    dimAlpha: Float,
    emptyHint: String,
    emptyDescription: String,
    pickButtonText: String,
    replaceButtonText: String,
    clearButtonText: String,
    editingEnabled: Boolean,
    lockedMessage: String? = null,
    onBack: () -> Unit,
    onPickImage: () -> Unit,
    onClearImage: () -> Unit,
    onTransform: (panX: Float, panY: Float, zoom: Float) -> Unit,
    onFitModeChange: (StandbyBackgroundFitMode) -> Unit,
    onScaleChange: (Float) -> Unit,
    onDimAlphaChange: (Float) -> Unit,
    onResetViewport: () -> Unit,
    onApply: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A blank or whitespace-only URI counts as no image, just like an empty one.
    val hasImage = imageUri.isNotBlank()
    // Read once here because standbyBackgroundFitModeLabel is a plain function that needs a
    // Context, not a composable lookup.
    val context = LocalContext.current
    // The action bar reuses the same pick callback for both cases and only swaps the label to
    // replaceButtonText once an image exists.
    SettingsPageLayout(
        title = title,
        subtitle = subtitle,
        modifier = modifier,
        onBack = onBack,
        contentSpacing = 20.dp,
        actionBar = {
            StandbyImageEditorActionBar(
                hasImage = hasImage,
                pickButtonText = if (hasImage) replaceButtonText else pickButtonText,
                clearButtonText = clearButtonText,
                editingEnabled = editingEnabled,
                onPickImage = onPickImage,
                onClearImage = onClearImage,
                onApply = onApply,
            )
        },
        content = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // editingEnabled is passed down so that drags and pinches are dropped while the
                // screen is locked.
                StandbyImageEditorViewport(
                    payload = previewPayload,
                    hasImage = hasImage,
                    emptyHint = emptyHint,
                    editingEnabled = editingEnabled,
                    onTransform = onTransform,
                )
                // With an image the text explains the gestures; without one it shows the caller's
                // emptyDescription instead.
                Text(
                    text = if (hasImage) {
                        stringResource(R.string.image_editor_gesture_hint)
                    } else {
                        emptyDescription
                    },
                    modifier = Modifier.padding(horizontal = 4.dp),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // Shown only when editing is locked; a null or blank message adds nothing.
                if (!editingEnabled && !lockedMessage.isNullOrBlank()) {
                    Text(
                        text = lockedMessage,
                        modifier = Modifier.padding(horizontal = 4.dp),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            if (hasImage) {
                // The fit, scale, mask and reset controls appear only when an image exists, since
                // they have nothing to act on otherwise.
                SmartWindowPanel(
                    containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.62f),
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // One button per enum entry, each with weight 1f so they share the row
                        // equally. The current mode is filled and the rest are outlined. Tapping
                        // the current mode still calls onFitModeChange.
                        StandbyBackgroundFitMode.entries.forEach { mode ->
                            val label = standbyBackgroundFitModeLabel(context, mode)
                            if (mode == fitMode) {
                                SmartFilledButton(
                                    onClick = { onFitModeChange(mode) },
                                    modifier = Modifier.weight(1f),
                                    enabled = editingEnabled,
                                ) {
                                    Text(label)
                                }
                            } else {
                                SmartOutlinedButton(
                                    onClick = { onFitModeChange(mode) },
                                    modifier = Modifier.weight(1f),
                                    enabled = editingEnabled,
                                ) {
                                    Text(label)
                                }
                            }
                        }
                    }
                    // The label is the scale as a percentage; for example, 1.5f gives 1.5 * 100 =
                    // 150, shown as "150%".
                    StandbyImageEditorSlider(
                        label = stringResource(R.string.image_editor_scale),
                        value = scale,
                        valueText = "${(scale * 100).roundToInt()}%",
                        valueRange = MIN_STANDBY_IMAGE_EDITOR_SCALE..MAX_STANDBY_IMAGE_EDITOR_SCALE,
                        enabled = editingEnabled,
                        onValueChange = onScaleChange,
                    )
                    // The mask works like scale: dimAlpha 0.36f gives 36 after rounding, shown as
                    // "36%".
                    StandbyImageEditorSlider(
                        label = stringResource(R.string.image_editor_mask),
                        value = dimAlpha,
                        valueText = "${(dimAlpha * 100).roundToInt()}%",
                        valueRange = 0f..MAX_STANDBY_IMAGE_EDITOR_DIM_ALPHA,
                        enabled = editingEnabled,
                        onValueChange = onDimAlphaChange,
                    )
                    // Only signals the caller; which values a reset restores is decided there.
                    SmartTextButton(onClick = onResetViewport, enabled = editingEnabled) {
                        Text(stringResource(R.string.image_editor_reset))
                    }
                }
            }
        },
    )
}

/**
 * Fits the cover's native viewport size into a frame at most 236dp wide and forwards gestures made
 * on it.
 */
@Composable
private fun StandbyImageEditorViewport(
    payload: CoverHostPayload,
    hasImage: Boolean,
    emptyHint: String,
    editingEnabled: Boolean,
    onTransform: (panX: Float, panY: Float, zoom: Float) -> Unit,
) {
    // BoxWithConstraints gives maxWidth, so the frame can shrink on narrow screens.
    BoxWithConstraints(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        val remoteConfig = payload.coverWindowRemoteConfig
        // Clamped to at least 0.1 because the height below divides by it; a ratio of 0 would give
        // an unbounded height.
        val viewportAspectRatio = previewViewportAspectRatio(remoteConfig).coerceAtLeast(0.1f)
        // For example, with 360dp available the container is 236dp; with 200dp available it is
        // 200dp.
        val containerWidth = minOf(maxWidth, 236.dp)
        val containerHeight = containerWidth / viewportAspectRatio
        val frameHorizontalPadding = 18.dp
        // The vertical padding is 12% of the height, capped at 22dp; for example, a 150dp-tall
        // container gets 18dp.
        val frameVerticalPadding = minOf(22.dp, containerHeight * 0.12f)
        // These are the native viewport dimensions that the scale below divides into.
        val resolvedViewportWidth = previewViewportWidthDp(remoteConfig).dp
        val resolvedViewportHeight = previewViewportHeightDp(remoteConfig).dp
        val availableFrameWidth = containerWidth - frameHorizontalPadding * 2
        val availableFrameHeight = containerHeight - frameVerticalPadding * 2
        // Shrink the cover preview to fit inside the padded frame, never enlarge it.
        val previewScale = minOf(
            1f,
            minOf(
                availableFrameWidth.coerceAtLeast(1.dp) / resolvedViewportWidth,
                availableFrameHeight.coerceAtLeast(1.dp) / resolvedViewportHeight,
            ),
        )
        // Worked case: a 236dp container with aspect 0.5 is 472dp tall. Padding 18 and 22 leaves
        // 200 by 428. A 400x800dp viewport then gives min(1, 0.5, 0.535) = 0.5, so the preview is
        // 200x400dp.
        val scaledPreviewWidth = resolvedViewportWidth * previewScale
        val scaledPreviewHeight = resolvedViewportHeight * previewScale
        // Keyed on the scaled size, so the stored pixel size resets to zero whenever the preview
        // dimensions change. onSizeChanged then stores the new size after layout.
        val previewSize = remember(scaledPreviewWidth, scaledPreviewHeight) {
            mutableStateOf(IntSize.Zero)
        }
        Box(
            modifier = Modifier
                .width(containerWidth)
                .height(containerHeight)
                .clip(RoundedCornerShape(34.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.36f), RoundedCornerShape(34.dp))
                .padding(
                    horizontal = frameHorizontalPadding,
                    vertical = frameVerticalPadding,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // pointerInput is keyed on hasImage, editingEnabled and the measured size, so the
            // gesture detector restarts and its lambda never sees stale values.
            Box(
                modifier = Modifier
                    .width(scaledPreviewWidth)
                    .height(scaledPreviewHeight)
                    .onSizeChanged { previewSize.value = it }
                    .pointerInput(hasImage, editingEnabled, previewSize.value) {
                        // Only pan and zoom are used; the centroid and rotation arguments are
                        // ignored.
                        detectTransformGestures { _, pan, zoom, _ ->
                            if (!hasImage || !editingEnabled) {
                                // Gestures are still detected but produce no callback when there
                                // is no image or editing is locked.
                                return@detectTransformGestures
                            }
                            // Pixel sizes are coerced to at least 1 so that a gesture before the
                            // first measurement cannot divide by zero. For example, a 50px drag on
                            // a 200px-wide preview gives panX 0.25. Zoom is the per-event
                            // multiplicative factor and is passed on unchanged.
                            val width = previewSize.value.width.coerceAtLeast(1)
                            val height = previewSize.value.height.coerceAtLeast(1)
                            onTransform(
                                pan.x / width,
                                pan.y / height,
                                zoom,
                            )
                        }
                    },
                contentAlignment = Alignment.TopStart,
            ) {
                // Draws the cover as it looks in standby, bounded by the scaled preview size so it
                // matches the gesture area exactly.
                EmbeddedCoverViewport(
                    payload = payload,
                    maxWidth = scaledPreviewWidth,
                    maxHeight = scaledPreviewHeight,
                    modifier = Modifier.fillMaxSize(),
                    mode = CoverViewportPreviewMode.STANDBY,
                )
                // Without an image, a 40%-alpha background layer covers the preview and centres
                // the emptyHint text on it.
                if (!hasImage) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colorScheme.background.copy(alpha = 0.4f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = emptyHint,
                            modifier = Modifier.padding(horizontal = 20.dp),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurface,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        }
    }
}

/**
 * A label row with the formatted value on the right and a Material3 slider below. The value is
 * passed straight through, so the caller keeps it inside valueRange.
 */
@Composable
internal fun StandbyImageEditorSlider(
    label: String,
    value: Float,
    valueText: String,
    valueRange: ClosedFloatingPointRange<Float>,
    enabled: Boolean,
    onValueChange: (Float) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = label,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = valueText,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Slider(
            value = value,
            onValueChange = onValueChange,
            enabled = enabled,
            valueRange = valueRange,
        )
    }
}

/**
 * A title over a muted subtitle, spaced 4dp apart.
 */
@Composable
internal fun StandbyImageEditorSectionHeader(
    title: String,
    subtitle: String,
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = subtitle,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * The pick or replace button takes the free width of the first row, and the clear button joins it
 * only when an image exists. The apply button spans the full width below. All of them follow
 * editingEnabled.
 */
@Composable
internal fun StandbyImageEditorActionBar(
    hasImage: Boolean,
    pickButtonText: String,
    clearButtonText: String,
    editingEnabled: Boolean,
    onPickImage: () -> Unit,
    onClearImage: () -> Unit,
    onApply: () -> Unit,
) {
    // navigationBarsPadding keeps the bar above the system navigation bar, and the extra 8dp adds
    // a gap beneath it.
    SmartWindowPanel(
        modifier = Modifier
            .navigationBarsPadding()
            .padding(bottom = 8.dp),
        containerColor = MaterialTheme.colorScheme.surface,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SmartOutlinedButton(
                onClick = onPickImage,
                modifier = Modifier.weight(1f),
                enabled = editingEnabled,
            ) {
                Text(pickButtonText)
            }
            if (hasImage) {
                SmartTextButton(onClick = onClearImage, enabled = editingEnabled) {
                    Text(clearButtonText)
                }
            }
        }
        SmartFilledButton(
            onClick = onApply,
            modifier = Modifier.fillMaxWidth(),
            enabled = editingEnabled,
        ) {
            Text(stringResource(R.string.image_editor_apply_return))
        }
    }
}

/**
 * Maps each fit mode to its localized label for the fit-mode buttons. The when has no else branch,
 * so a new enum entry will not compile until it gets a label here.
 */
internal fun standbyBackgroundFitModeLabel(
    context: android.content.Context,
    mode: StandbyBackgroundFitMode,
): String {
    return when (mode) {
        StandbyBackgroundFitMode.COVER -> context.getString(R.string.image_fit_fill_crop)
        StandbyBackgroundFitMode.CONTAIN -> context.getString(R.string.image_fit_entire)
    }
}
