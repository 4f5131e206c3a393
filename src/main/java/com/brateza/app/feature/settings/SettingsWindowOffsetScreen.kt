/*
 * Shows a settings page where the cover window's horizontal and vertical offsets are read from
 * SettingsViewModel state and changed with one slider per axis. Each slider sends whole-dp values
 * back through the view model's setters, and the updated state flows back in to redraw both axis
 * sections and the summary panel. formatOffsetDp gives every displayed offset an explicit sign.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brateza.app.R
import com.brateza.app.core.ui.DetailLine
import com.brateza.app.core.ui.SmartWindowPanel
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The bounds are inclusive, giving 161 selectable whole-dp positions from -80 to +80.
 */
private const val WINDOW_OFFSET_MIN_DP = -80
private const val WINDOW_OFFSET_MAX_DP = 80
// One slider step per dp between the bounds.
private const val WINDOW_OFFSET_STEPS = WINDOW_OFFSET_MAX_DP - WINDOW_OFFSET_MIN_DP - 1

@Composable
fun SettingsWindowOffsetScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    // Recomposes whenever the view model publishes new offsets; collection pauses while the
    // lifecycle is below started.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    SettingsPageLayout(
        title = stringResource(id = R.string.settings_window_offset_title),
        subtitle = stringResource(id = R.string.settings_window_offset_subtitle),
        modifier = modifier,
        onBack = onBack,
    ) {
        SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surface) {
            OffsetAxisSection(
                title = stringResource(id = R.string.settings_window_offset_x_axis),
                value = uiState.coverWindowOffsetXDp,
                onChange = viewModel::setCoverWindowOffsetX,
            )
            OffsetAxisSection(
                title = stringResource(id = R.string.settings_window_offset_y_axis),
                value = uiState.coverWindowOffsetYDp,
                onChange = viewModel::setCoverWindowOffsetY,
            )
        }
        // The second panel repeats both offsets as a read-only summary, using the same formatting
        // as the sliders.
        SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.68f)) {
            DetailLine(
                label = stringResource(id = R.string.settings_window_offset_current_x),
                value = formatOffsetDp(uiState.coverWindowOffsetXDp),
            )
            DetailLine(
                label = stringResource(id = R.string.settings_window_offset_current_y),
                value = formatOffsetDp(uiState.coverWindowOffsetYDp),
            )
        }
    }
}

/**
 * Stateless: it shows the given value and only forwards changes, so the slider moves only once the
 * caller's state updates and passes the new value back in.
 */
@Composable
internal fun OffsetAxisSection(
    title: String,
    value: Int,
    onChange: (Int) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
        )
        DetailLine(
            label = stringResource(id = R.string.settings_window_offset_current_value),
            value = formatOffsetDp(value),
        )
        Slider(
            value = value.toFloat(),
            onValueChange = { onChange(it.roundToInt()) },
            modifier = Modifier.fillMaxWidth(),
            valueRange = WINDOW_OFFSET_MIN_DP.toFloat()..WINDOW_OFFSET_MAX_DP.toFloat(),
            steps = WINDOW_OFFSET_STEPS,
        )
        Text(
            text = stringResource(id = R.string.settings_window_offset_axis_hint),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * The %+d flag always prints a sign, so 12 becomes "+12dp", -5 becomes "-5dp" and 0 becomes
 * "+0dp"; Locale.ROOT keeps ASCII digits whatever the device locale.
 */
internal fun formatOffsetDp(offsetDp: Int): String = "${String.format(Locale.ROOT, "%+d", offsetDp)}dp"
