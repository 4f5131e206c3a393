/*
 * Renders a settings section for picking two standby ring colors, upper and lower, from a fixed
 * palette of packed ARGB ints. StandbyDuoRingColorSection shows a title and description, then two
 * DuoRingColorRow instances that share the palette and enabled flag but report picks through
 * separate callbacks. No selection state is held here: the caller passes upperColor and lowerColor
 * and must pass the picked value back for the highlight to move. While selection is disabled, taps
 * go to the optional onColorSelect request instead of changing a color.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brateza.app.R
import com.brateza.app.core.ui.smartClickable

/**
 * Swatches appear in list order, left to right. A color shows as selected only if it equals one of
 * these values exactly, so changing a value un-highlights any upperColor or lowerColor still
 * holding the old one.
 */
private val duoRingColorPalette =
    listOf(
        0xFF73D9FF.toInt(),
        0xFFFF809F.toInt(),
        0xFFD3D6D8.toInt(),
        0xFF0F543E.toInt(),
        0xFF174936.toInt(),
        0xFF96B4C8.toInt(),
        0xFFABCEE5.toInt(),
        0xFF5A2044.toInt(),
        0xFF65183F.toInt(),
        0xFFF2B6D1.toInt(),
        0xFF4A74E0.toInt(),
        0xFF023475.toInt(),
        0xFF471178.toInt(),
        0xFFFC4528.toInt(),
        0xFFDB555B.toInt(),
        0xFFF0A21E.toInt(),
        0xFFF1B113.toInt(),
        0xFFF7AA00.toInt(),
        0xFFD7CA9C.toInt(),
        0xFFADBF90.toInt(),
        0xFFBEEF92.toInt(),
        0xFF18BC71.toInt(),
        0xFF12E5A3.toInt(),
        0xFF018C93.toInt(),
        0xFF6DE5F4.toInt(),
        0xFF603FD0.toInt(),
        0xFFBFB1D2.toInt(),
        0xFFD3C8EA.toInt(),
        0xFFEFC5BE.toInt(),
        0xFFC3B7A7.toInt(),
        0xFF6A6A6A.toInt(),
        0xFFFFFFFF.toInt()
    )

@Composable
fun StandbyDuoRingColorSection(
    upperColor: Int,
    lowerColor: Int,
    colorSelectEnabled: Boolean = true,
    onColorSelect: (() -> Unit)? = null,
    onUpperColorSelect: (Int) -> Unit,
    onLowerColorSelect: (Int) -> Unit
) {
    // The whole section becomes tappable only when selection is disabled and a request callback
    // exists, and the tap forwards to onColorSelect. In every other case the plain Modifier leaves
    // the column itself inert.
    Column(
        modifier = if (colorSelectEnabled || onColorSelect == null) {
            Modifier
        } else {
            Modifier.smartClickable(onClick = onColorSelect)
        },
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = stringResource(R.string.duo_ring_colors_title),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold
        )
        Text(
            text = stringResource(R.string.duo_ring_colors_desc),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // Both rows get the same enabled flag and request callback, so a disabled section behaves
        // alike in either row. Only the label, the highlighted value and the pick callback differ.
        DuoRingColorRow(
            label = stringResource(R.string.duo_ring_upper),
            selectedColor = upperColor,
            colorSelectEnabled = colorSelectEnabled,
            onColorSelectRequest = onColorSelect,
            onColorSelect = onUpperColorSelect
        )
        DuoRingColorRow(
            label = stringResource(R.string.duo_ring_lower),
            selectedColor = lowerColor,
            colorSelectEnabled = colorSelectEnabled,
            onColorSelectRequest = onColorSelect,
            onColorSelect = onLowerColorSelect
        )
    }
}

@Composable
private fun DuoRingColorRow(
    label: String,
    selectedColor: Int,
    colorSelectEnabled: Boolean,
    onColorSelectRequest: (() -> Unit)?,
    onColorSelect: (Int) -> Unit
) {
    // Each row remembers its own scroll state, so scrolling the upper palette leaves the lower one
    // where it was.
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Medium
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(scrollState),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Selection is plain Int equality, so a selectedColor that is not in the palette
            // leaves every swatch unhighlighted.
            duoRingColorPalette.forEach { color ->
                val selected = color == selectedColor
                // The fill never changes with selection, so border color and width are the only
                // selection cue.
                val borderColor = if (selected) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.outlineVariant
                }
                val borderWidth = if (selected) 2.4.dp else 1.dp
                // The border is declared before the background, so it paints over the filled 30 dp
                // circle. The enabled expression reduces to colorSelectEnabled ||
                // onColorSelectRequest != null. With selection off and no request callback, the
                // swatch ignores taps. With selection off and a callback, it stays tappable so it
                // can forward the request.
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .border(
                            width = borderWidth,
                            color = borderColor,
                            shape = CircleShape
                        )
                        .background(Color(color), CircleShape)
                        .smartClickable(
                            enabled = colorSelectEnabled || (!colorSelectEnabled && onColorSelectRequest != null),
                            onClick = {
                                // While selection is disabled, a tap is forwarded to the request callback instead.
                                if (colorSelectEnabled) {
                                    onColorSelect(color)
                                } else {
                                    // This branch runs only when the swatch is enabled while
                                    // selection is off, which requires a non-null request
                                    // callback, so the safe call does not skip here.
                                    onColorSelectRequest?.invoke()
                                }
                            }
                        )
                        .padding(2.dp)
                )
            }
        }
    }
}
