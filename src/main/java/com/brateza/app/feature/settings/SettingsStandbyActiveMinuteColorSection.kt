/*
 * Draws the settings section where the user picks the active-minute color from a fixed palette and
 * sets its text scale with a slider. The caller owns all state: the selected color and scale come
 * in as parameters, and each change goes back out through callbacks, so the section only shows
 * what it is given. When the section is disabled, taps on the section or on a swatch go to an
 * optional onClick instead of changing the color.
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
import androidx.compose.material3.Slider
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
 * Colors are stored as ARGB Ints, so each opaque 0xFF… literal becomes a negative Int after
 * toInt(); selection compares these Ints directly against the caller's value.
 */
private val activeMinutePalette = listOf(
    0xFFFFFFFF.toInt(),
    0xFFD3D6D8.toInt(),
    0xFFFFF5D9.toInt(),
    0xFFD6C6B0.toInt(),
    0xFFE1A9A9.toInt(),
    0xFFF2B6D1.toInt(),
    0xFFDB555B.toInt(),
    0xFFF66155.toInt(),
    0xFFEE5E2C.toInt(),
    0xFFFFA352.toInt(),
    0xFFF0A21D.toInt(),
    0xFFFFD84F.toInt(),
    0xFFBD821C.toInt(),
    0xFFAE652D.toInt(),
    0xFF8E5E4A.toInt(),
    0xFF9E9282.toInt(),
    0xFFABB49C.toInt(),
    0xFFADBF90.toInt(),
    0xFFBEEF92.toInt(),
    0xFFB5E141.toInt(),
    0xFF00997C.toInt(),
    0xFF18BC71.toInt(),
    0xFF018C93.toInt(),
    0xFF9DD1F3.toInt(),
    0xFF0066F9.toInt(),
    0xFF3281E6.toInt(),
    0xFF6DE5F4.toInt(),
    0xFFBFB1D2.toInt(),
    0xFFC1A5F9.toInt(),
)

/**
 * Returns nothing; onTextScaleChange fires on every drag step, while onTextScaleChangeFinished
 * fires once the drag ends, so a caller can persist only on the second.
 */
@Composable
fun StandbyActiveMinuteColorSection(
    selectedColor: Int,
    textScale: Float,
    enabled: Boolean = true,
    onClick: (() -> Unit)? = null,
    onColorSelect: (Int) -> Unit,
    onTextScaleChange: (Float) -> Unit,
    onTextScaleChangeFinished: () -> Unit
) {
    val scrollState = rememberScrollState()
    // The whole column becomes clickable only when disabled and onClick is given, so a tap
    // anywhere on a disabled section can still reach the caller.
    Column(
        modifier = if (!enabled && onClick != null) Modifier.smartClickable(onClick) else Modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text(
            stringResource(R.string.active_minute_title),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold
        )
        Text(
            stringResource(R.string.active_minute_desc),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // 单行横向滚动的颜色色板
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(scrollState),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Swatch highlighting is by exact Int equality, so a selectedColor outside this
            // palette leaves every swatch unhighlighted.
            activeMinutePalette.forEach { colorValue ->
                val selected = colorValue == selectedColor
                // Border is drawn before the fill, and the selected swatch gets a thicker
                // primary-colored ring against the others' thin outline ring.
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .border(
                            width = if (selected) 2.4.dp else 1.dp,
                            color = if (selected) {
                                MaterialTheme.colorScheme.primary
                            } else {
                                MaterialTheme.colorScheme.outlineVariant
                            },
                            shape = CircleShape
                        )
                        .background(Color(colorValue), CircleShape)
                        .smartClickable(
                            enabled = enabled || onClick != null,
                            onClick = {
                                if (enabled) {
                                    // Only an enabled section reports a new color; the palette
                                    // value is passed unchanged.
                                    onColorSelect(colorValue)
                                } else {
                                    // A disabled section with onClick still accepts taps but
                                    // forwards them here without selecting; with no onClick the
                                    // swatch is not clickable at all.
                                    onClick?.invoke()
                                }
                            }
                        )
                        .padding(2.dp)
                )
            }
        }

        // 单独一条字号滑条
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    stringResource(R.string.common_font_size),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium
                )
                // Shows the scale as a truncated percentage, e.g. 1.0 gives "100%" and 0.875 gives
                // "87%" because toInt drops the fraction.
                Text(
                    "${(textScale * 100).toInt()}%",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // Scale is confined to 0.82–1.24, shown as 82%–124%, and the slider takes no input
            // while the section is disabled.
            Slider(
                value = textScale,
                onValueChange = onTextScaleChange,
                modifier = Modifier.fillMaxWidth(),
                valueRange = 0.82f..1.24f,
                enabled = enabled,
                onValueChangeFinished = onTextScaleChangeFinished
            )
        }
    }
}
