/*
 * Renders the typography block of the standby minimal settings: a title, a text-weight choice, and
 * a size slider with a percentage readout. The caller owns the state: the current weight and scale
 * come in, and edits go back out through the callbacks. When `enabled` is false, every control
 * stays visible but inert, and taps are routed to `onClick`.
 */
package com.brateza.app.feature.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brateza.app.R
import com.brateza.app.core.data.StandbyMinimalTextWeight
import com.brateza.app.core.ui.smartClickable

/** 待机极简：文字字重与字号倍率。禁用时点击整块区域回调 onClick。 */
@Composable
fun StandbyMinimalTypographySection(
    selectedWeight: StandbyMinimalTextWeight,
    scale: Float,
    enabled: Boolean = true,
    onClick: (() -> Unit)? = null,
    onWeightSelect: (StandbyMinimalTextWeight) -> Unit,
    onScaleChange: (Float) -> Unit,
    onScaleChangeFinished: () -> Unit,
) {
    // The context is read here so the label lambda can resolve strings through the plain
    // non-composable function at the bottom of the file.
    val context = LocalContext.current
    // The column is clickable only when disabled and `onClick` is set; while enabled it has no
    // handler of its own, so taps go to the chips and slider.
    Column(
        modifier = if (!enabled && onClick != null) Modifier.smartClickable(onClick = onClick) else Modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            stringResource(R.string.minimal_typography_title),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
        )
        // onBlockedSelect forwards to onClick and does nothing when onClick is null.
        ChoiceSection(
            title = stringResource(R.string.common_weight),
            options = StandbyMinimalTextWeight.entries,
            selected = selectedWeight,
            label = { standbyMinimalTextWeightLabel(context, it) },
            selectable = enabled,
            onBlockedSelect = { onClick?.invoke() },
            onSelect = onWeightSelect,
        )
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
                    stringResource(R.string.common_size),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium,
                )
                // The scale is shown as a truncated percentage, e.g. 1.239 becomes 123.9 and
                // `toInt` gives "123%".
                Text(
                    "${(scale * 100).toInt()}%",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // `onScaleChange` fires on every change during a drag, and `onScaleChangeFinished`
            // fires once the gesture ends. Values are limited to the 0.82–1.24 range, which shows
            // as 82%–124% above.
            Slider(
                value = scale,
                onValueChange = onScaleChange,
                modifier = Modifier.fillMaxWidth(),
                enabled = enabled,
                valueRange = 0.82f..1.24f,
                onValueChangeFinished = onScaleChangeFinished,
            )
        }
    }
}

/**
 * The `when` has to cover every enum entry, so adding a weight breaks the build until it gets a
 * label here.
 */
private fun standbyMinimalTextWeightLabel(context: Context, weight: StandbyMinimalTextWeight): String = when (weight) {
    StandbyMinimalTextWeight.THIN -> context.getString(R.string.text_weight_thin)
    StandbyMinimalTextWeight.REGULAR -> context.getString(R.string.text_weight_regular)
    StandbyMinimalTextWeight.BOLD -> context.getString(R.string.text_weight_bold)
}
