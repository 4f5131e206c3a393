/*
 * Helpers for settings screens that show a cover viewport preview and single-choice chip pickers.
 * The viewport size functions read width and height from the remote config and fall back to fixed
 * defaults. PreviewCard uses those sizes to pick the bounds it passes to EmbeddedCoverViewport,
 * inside a panel. ChoiceSection draws a titled, horizontally scrolling row of FilterChips and
 * sends taps either to onSelect or to an optional handler for blocked options.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brateza.app.core.overlay.CoverHostPayload
import com.brateza.app.core.overlay.CoverViewportPreviewMode
import com.brateza.app.core.overlay.CoverWindowRemoteConfig
import com.brateza.app.core.overlay.EmbeddedCoverViewport
import com.brateza.app.core.ui.SmartWindowPanel

/**
 * Fallback viewport size, used when the remote config is null or gives a width or height that is
 * zero or less.
 */
internal const val DEFAULT_PREVIEW_VIEWPORT_WIDTH_DP = 153
internal const val DEFAULT_PREVIEW_VIEWPORT_HEIGHT_DP = 244
internal const val DEFAULT_PREVIEW_MAX_WIDTH_DP = 188
internal const val DEFAULT_PREVIEW_MAX_HEIGHT_DP = 300
internal const val HOME_STYLE_PREVIEW_MAX_WIDTH_DP = 196
internal const val HOME_STYLE_PREVIEW_MAX_HEIGHT_DP = 312

/**
 * A null config, a null width and a width of zero or less all give the default, so widthDp = 0
 * returns 153.
 */
internal fun previewViewportWidthDp(remoteConfig: CoverWindowRemoteConfig?): Int =
    remoteConfig?.widthDp?.takeIf { it > 0 } ?: DEFAULT_PREVIEW_VIEWPORT_WIDTH_DP

internal fun previewViewportHeightDp(remoteConfig: CoverWindowRemoteConfig?): Int =
    remoteConfig?.heightDp?.takeIf { it > 0 } ?: DEFAULT_PREVIEW_VIEWPORT_HEIGHT_DP

/**
 * Both sides are always positive because of the fallbacks, so the division never divides by zero;
 * with the defaults it is 153 / 244, about 0.627.
 */
internal fun previewViewportAspectRatio(remoteConfig: CoverWindowRemoteConfig?): Float =
    previewViewportWidthDp(remoteConfig).toFloat() / previewViewportHeightDp(remoteConfig)

@Composable
internal fun PreviewCard(
    payload: CoverHostPayload,
    title: String? = null,
    showBackground: Boolean = true,
    previewMode: CoverViewportPreviewMode? = null,
    useActualViewportSize: Boolean = false,
    previewMaxWidth: Dp = DEFAULT_PREVIEW_MAX_WIDTH_DP.dp,
    previewMaxHeight: Dp = DEFAULT_PREVIEW_MAX_HEIGHT_DP.dp,
) {
    SmartWindowPanel(
        containerColor = if (showBackground) {
            MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.72f)
        } else {
            Color.Transparent
        },
    ) {
        // A null or blank title draws no header, so the preview sits at the top of the panel.
        if (!title.isNullOrBlank()) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
        }
        BoxWithConstraints(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            val actualViewportWidth = previewViewportWidthDp(payload.coverWindowRemoteConfig).dp
            val actualViewportHeight = previewViewportHeightDp(payload.coverWindowRemoteConfig).dp
            // Takes 4dp off the measured width, clamped at zero so very narrow constraints never
            // give a negative width; maxWidth = 100dp gives 96dp.
            val availableActualWidth = (maxWidth - 4.dp).coerceAtLeast(0.dp)
            // In actual-size mode only the width is capped to the space available, so a 153dp
            // config in a 120dp box renders 116dp wide but keeps the full 244dp height; otherwise
            // the config is ignored and the fixed max bounds are used.
            val renderedWidth = if (useActualViewportSize) {
                minOf(actualViewportWidth, availableActualWidth)
            } else {
                previewMaxWidth
            }
            val renderedHeight = if (useActualViewportSize) {
                actualViewportHeight
            } else {
                previewMaxHeight
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                EmbeddedCoverViewport(
                    payload = payload,
                    maxWidth = renderedWidth,
                    maxHeight = renderedHeight,
                    mode = previewMode,
                )
            }
        }
    }
}

@Composable
internal fun <T> ChoiceSection(
    title: String,
    options: Iterable<T>,
    selected: T,
    label: @Composable (T) -> String,
    selectable: Boolean = true,
    onBlockedSelect: ((T) -> Unit)? = null,
    onSelect: (T) -> Unit,
) {
    // Kept with remember so the chip row keeps its scroll position across recompositions.
    val scrollState = rememberScrollState()
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        if (title.isNotBlank()) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(scrollState),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Highlighting uses ==, so no chip is marked when selected matches no option, and
            // equal duplicate options are all marked.
            options.forEach { option ->
                FilterChip(
                    selected = selected == option,
                    // Blocked options stay clickable (dimmed) when a blocked-select handler is given.
                    onClick = {
                        when {
                            // If the section is neither selectable nor has a blocked handler, the
                            // tap does nothing, and the chip is also disabled by the enabled flag
                            // below.
                            selectable -> onSelect(option)
                            onBlockedSelect != null -> onBlockedSelect(option)
                        }
                    },
                    enabled = selectable || onBlockedSelect != null,
                    modifier = if (!selectable && onBlockedSelect != null) {
                        // Dims only the chips that are blocked but still clickable; chips with no
                        // handler get FilterChip's own disabled look instead.
                        Modifier.alpha(0.58f)
                    } else {
                        Modifier
                    },
                    label = { Text(label(option)) },
                )
            }
        }
    }
}
