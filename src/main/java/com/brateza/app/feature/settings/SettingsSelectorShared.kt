/*
 * Shared settings widgets: two option selectors and an accent colour editor. The row selector and
 * the grid selector draw each option as a tappable card. A card's background, title colour and
 * click routing depend on whether the option equals `selected` and on what `isOptionEnabled`
 * returns. The grid splits the list into rows and hands each card to a private item composable
 * that copies the row selector's card layout. The accent section pairs a switch with three HSV
 * sliders, whose state is seeded from an ARGB int and reported upward as a recomputed colour
 * through `onColorChange`. Private helpers convert between ARGB and HSV through
 * `android.graphics.Color` and format hex text.
 */
package com.brateza.app.feature.settings

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brateza.app.R
import com.brateza.app.core.ui.smartClickable

/**
 * Lays out every option in a single Row, each card weighted 1f so all cards share the width
 * equally; nothing wraps, so more options mean narrower cards. The default `isOptionEnabled` is
 * remembered on `enabled` and returns that same flag for every option, so passing `enabled =
 * false` disables all cards unless the caller supplies its own predicate.
 */
@Composable
fun <T> OptionCardSelector(
    options: Iterable<T>,
    selected: T,
    title: (T) -> String,
    description: ((T) -> String)? = null,
    preview: (@Composable (T, Boolean) -> Unit)? = null,
    previewAspectRatio: Float = 0.6270492f,
    enabled: Boolean = true,
    isOptionEnabled: (T) -> Boolean = remember(enabled) { { enabled } },
    onOptionDisabledClick: ((T) -> Unit)? = null,
    onSelect: (T) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Selection is decided by `==`, so every option equal to `selected` is highlighted, and
        // none is if `selected` matches nothing.
        options.forEach { option ->
            val selectedOption = option == selected
            val enabledOption = isOptionEnabled(option)
            // Keyed on the option so each card keeps its own press state across recompositions.
            val interactionSource = remember(option) { MutableInteractionSource() }
            Surface(
                modifier = Modifier.weight(1f).smartClickable(
                    onClick = remember(enabledOption, onSelect, option, onOptionDisabledClick) {
                        {
                            // A disabled card stays clickable only when `onOptionDisabledClick` is
                            // given, as the `enabled` argument below shows; its taps go to that
                            // callback instead of `onSelect`. With no callback the clickable is
                            // off and this lambda is never reached.
                            if (enabledOption) onSelect(option) else onOptionDisabledClick?.invoke(option)
                        }
                    },
                    enabled = enabledOption || onOptionDisabledClick != null,
                    shape = RoundedCornerShape(16.dp),
                    pressedColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.10f),
                    interactionSource = interactionSource,
                ),
                shape = RoundedCornerShape(16.dp),
                color = if (selectedOption) {
                    // The selected tint ignores the enabled state, so a selected but disabled
                    // option still shows the primary highlight.
                    MaterialTheme.colorScheme.primary.copy(alpha = 0.14f)
                } else {
                    // Unselected cards use surfaceVariant at 58% alpha when enabled and 36% when
                    // disabled.
                    MaterialTheme.colorScheme.surfaceVariant.copy(alpha = if (enabledOption) 0.58f else 0.36f)
                },
                tonalElevation = 0.dp,
                shadowElevation = 0.dp,
            ) {
                // With a preview the padding is 6dp horizontal and 10dp vertical; text-only cards
                // use 10dp and 12dp.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = if (preview != null) 6.dp else 10.dp,
                            vertical = if (preview != null) 10.dp else 12.dp,
                        ),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // `aspectRatio` is width divided by height, so the box fills the card width
                    // and its height is width / ratio. With the default, a 100dp wide card gets a
                    // preview about 159dp tall.
                    preview?.let {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(previewAspectRatio),
                            contentAlignment = Alignment.Center,
                        ) {
                            it(option, selectedOption)
                        }
                        // Together with the Column's 4dp spacing on each side, this leaves 4 + 8 +
                        // 4 = 16dp between the preview and the title.
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                    Text(
                        text = title(option),
                        color = when {
                            // Branch order sets precedence: selected beats enabled, and only
                            // unselected disabled options get the muted onSurfaceVariant colour.
                            selectedOption -> MaterialTheme.colorScheme.primary
                            enabledOption -> MaterialTheme.colorScheme.onSurface
                            else -> MaterialTheme.colorScheme.onSurfaceVariant
                        },
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    // No description Text is emitted when the lambda is null or returns a blank or
                    // whitespace-only string, so no empty line takes up space.
                    description?.invoke(option)?.takeIf { it.isNotBlank() }?.let {
                        Text(
                            text = it,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Wraps options into rows of `columns` cards each. Every row has the same number of equal-weight
 * slots, so cards line up in columns across all rows. The card itself is drawn by OptionCardItem.
 */
@Composable
fun <T> OptionGridSelector(
    options: List<T>,
    selected: T,
    title: (T) -> String,
    description: ((T) -> String)? = null,
    preview: (@Composable (T, Boolean) -> Unit)? = null,
    previewAspectRatio: Float = 0.6270492f,
    columns: Int = 3,
    enabled: Boolean = true,
    isOptionEnabled: (T) -> Boolean = remember(enabled) { { enabled } },
    onOptionDisabledClick: ((T) -> Unit)? = null,
    onSelect: (T) -> Unit,
) {
    // `chunked` throws on a size below 1, so zero or negative column counts are raised to 1.
    val resolvedColumns = columns.coerceAtLeast(1)
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // For example, 7 options with 3 columns give rows of 3, 3 and 1.
        options.chunked(resolvedColumns).forEach { rowOptions ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                rowOptions.forEach { option ->
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // The Box carries the weight, and the card fills the Box's width.
                        OptionCardItem(
                            option = option,
                            selected = selected,
                            title = title,
                            description = description,
                            preview = preview,
                            previewAspectRatio = previewAspectRatio,
                            enabled = enabled,
                            isOptionEnabled = isOptionEnabled,
                            onOptionDisabledClick = onOptionDisabledClick,
                            onSelect = onSelect,
                        )
                    }
                }
                // Fill the last row so its cards keep the same width as the others.
                repeat(resolvedColumns - rowOptions.size) {
                    // For a last row holding 1 card out of 3 columns, two 1f spacers are added.
                    // The card then takes a third of the width, and the spacedBy gaps between the
                    // spacers keep the same 8dp rhythm as full rows.
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Draws one grid card with the same colours, padding, preview and click rules as the cards in
 * OptionCardSelector. It fills its parent's width instead of taking a weight, because the grid's
 * Box already sizes it. Changes to either card layout need to be mirrored in the other to keep
 * both selectors alike.
 */
@Composable
private fun <T> OptionCardItem(
    option: T,
    selected: T,
    title: (T) -> String,
    description: ((T) -> String)?,
    preview: (@Composable (T, Boolean) -> Unit)?,
    previewAspectRatio: Float,
    enabled: Boolean,
    isOptionEnabled: (T) -> Boolean,
    onOptionDisabledClick: ((T) -> Unit)?,
    onSelect: (T) -> Unit,
) {
    val selectedOption = option == selected
    val enabledOption = isOptionEnabled(option)
    val interactionSource = remember(option) { MutableInteractionSource() }
    Surface(
        modifier = Modifier.fillMaxWidth().smartClickable(
            onClick = remember(enabledOption, onSelect, option, onOptionDisabledClick) {
                {
                    // Enabled options select; disabled ones forward to `onOptionDisabledClick` if
                    // present, matching the row selector.
                    if (enabledOption) onSelect(option) else onOptionDisabledClick?.invoke(option)
                }
            },
            enabled = enabledOption || onOptionDisabledClick != null,
            shape = RoundedCornerShape(16.dp),
            pressedColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.10f),
            interactionSource = interactionSource,
        ),
        shape = RoundedCornerShape(16.dp),
        color = if (selectedOption) {
            MaterialTheme.colorScheme.primary.copy(alpha = 0.14f)
        } else {
            MaterialTheme.colorScheme.surfaceVariant.copy(alpha = if (enabledOption) 0.58f else 0.36f)
        },
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = if (preview != null) 6.dp else 10.dp,
                    vertical = if (preview != null) 10.dp else 12.dp,
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            preview?.let {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(previewAspectRatio),
                    contentAlignment = Alignment.Center,
                ) {
                    it(option, selectedOption)
                }
                Spacer(modifier = Modifier.height(8.dp))
            }
            Text(
                text = title(option),
                color = when {
                    selectedOption -> MaterialTheme.colorScheme.primary
                    enabledOption -> MaterialTheme.colorScheme.onSurface
                    else -> MaterialTheme.colorScheme.onSurfaceVariant
                },
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall,
            )
            description?.invoke(option)?.takeIf { it.isNotBlank() }?.let {
                Text(
                    text = it,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/**
 * Edits an accent colour given as an ARGB int. The colour is held locally as hue, saturation and
 * value so that each slider moves one component.
 */
@Composable
fun AccentSection(
    accentEnabled: Boolean,
    accentColor: Int,
    onEnabledChange: (Boolean) -> Unit,
    onColorChange: (Color) -> Unit,
) {
    // All three states are remembered with `accentColor` as key, so any new colour from the caller
    // resets all three sliders to that colour's HSV.
    val initialHsv = remember(accentColor) { colorToHsv(accentColor) }
    var hue by remember(accentColor) { mutableFloatStateOf(initialHsv[0]) }
    var saturation by remember(accentColor) { mutableFloatStateOf(initialHsv[1]) }
    var value by remember(accentColor) { mutableFloatStateOf(initialHsv[2]) }
    // Recomputed only when one of the three components changes; it drives both the swatch and the
    // hex label.
    val accentComposeColor = remember(hue, saturation, value) {
        hsvToComposeColor(hue, saturation, value)
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.accent_primary),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.weight(1f),
            )
            Switch(
                checked = accentEnabled,
                onCheckedChange = onEnabledChange,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = MaterialTheme.colorScheme.onPrimary,
                    checkedTrackColor = MaterialTheme.colorScheme.primary,
                    uncheckedThumbColor = MaterialTheme.colorScheme.surface,
                    uncheckedTrackColor = MaterialTheme.colorScheme.surfaceVariant,
                    uncheckedBorderColor = MaterialTheme.colorScheme.outlineVariant,
                ),
            )
        }
        // Only the swatch and sliders are hidden when the accent is off; the remembered HSV state
        // above is still kept, so turning it back on shows the same values.
        if (accentEnabled) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .background(accentComposeColor),
                )
                // Shows only the RGB part, e.g. `#00A0FF`; alpha never appears in the label.
                Text(
                    text = colorHex(accentComposeColor.toArgb()),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall,
                )
            }
            // Each slider first writes its own component, then reports a colour built from all
            // three current values. The caller therefore gets the combined colour on every drag
            // step without waiting for recomposition.
            ColorSliderSection(
                title = stringResource(R.string.accent_hue),
                value = hue,
                valueText = "${hue.toInt()}",
                range = 0f..360f,
                onValueChange = { updatedHue ->
                    hue = updatedHue
                    onColorChange(hsvToComposeColor(hue, saturation, value))
                },
            )
            ColorSliderSection(
                title = stringResource(R.string.accent_saturation),
                value = saturation,
                valueText = "${(saturation * 100).toInt()}%",
                range = 0f..1f,
                onValueChange = { updatedSaturation ->
                    saturation = updatedSaturation
                    onColorChange(hsvToComposeColor(hue, saturation, value))
                },
            )
            ColorSliderSection(
                title = stringResource(R.string.accent_brightness),
                value = value,
                valueText = "${(value * 100).toInt()}%",
                range = 0f..1f,
                onValueChange = { updatedValue ->
                    value = updatedValue
                    onColorChange(hsvToComposeColor(hue, saturation, value))
                },
            )
        }
    }
}

/**
 * Stateless slider row: a header with the title on the left and the formatted value on the right,
 * above a full-width Slider. The current value and every change come from and go back to the
 * caller.
 */
@Composable
private fun ColorSliderSection(
    title: String,
    value: Float,
    valueText: String,
    range: ClosedFloatingPointRange<Float>,
    onValueChange: (Float) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Medium,
            )
            Text(
                text = valueText,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Slider(
            value = value,
            onValueChange = onValueChange,
            valueRange = range,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Fills a fresh array as [hue 0..360, saturation 0..1, value 0..1]; the input's alpha is not kept.
 */
private fun colorToHsv(color: Int): FloatArray {
    return FloatArray(3).also { AndroidColor.colorToHSV(color, it) }
}

/**
 * Clamps each component before conversion so out-of-range input cannot reach `HSVToColor`. The
 * result is always fully opaque, since that overload sets alpha to 0xFF.
 */
private fun hsvToComposeColor(hue: Float, saturation: Float, value: Float): Color {
    return Color(
        AndroidColor.HSVToColor(
            floatArrayOf(
                hue.coerceIn(0f, 360f),
                saturation.coerceIn(0f, 1f),
                value.coerceIn(0f, 1f),
            ),
        ),
    )
}

/**
 * Masking with 0xFFFFFF drops alpha and keeps the number non-negative, so `toString(16)` never
 * adds a minus sign. For example, 0xFF00A0FF becomes 0x00A0FF, then "a0ff", then "A0FF", padded to
 * "#00A0FF".
 */
private fun colorHex(color: Int): String {
    val rgb = color and 0xFFFFFF
    return "#" + rgb.toString(16).uppercase().padStart(6, '0')
}
