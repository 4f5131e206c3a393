/*
 * Fills a column with the layout panel: a header, a fit-mode choice, scale and mask sliders, and a
 * reset button, in that order. Every input is a current value paired with a change callback, so
 * the panel keeps no state; the caller must feed changes back as new values. editingEnabled is
 * passed to all four controls.
 */
package com.brateza.app.feature.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.brateza.app.R
import com.brateza.app.core.data.StandbyBackgroundFitMode
import com.brateza.app.core.ui.SmartTextButton

/** Layout panel of the image editor: fit mode, scale, mask and a reset button. */
internal class StandbyImageEditorScaffoldPanelContent(
    private val fitMode: StandbyBackgroundFitMode,
    private val editingEnabled: Boolean,
    private val onFitModeChange: (StandbyBackgroundFitMode) -> Unit,
    private val scale: Float,
    private val onScaleChange: (Float) -> Unit,
    private val dimAlpha: Float,
    private val onDimAlphaChange: (Float) -> Unit,
    private val context: Context,
    private val onResetViewport: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        StandbyImageEditorSectionHeader(
            stringResource(R.string.image_editor_layout_title),
            stringResource(R.string.image_editor_layout_desc),
        )
        // A new label helper is created on each composition; it only passes the context and a mode
        // to standbyBackgroundFitModeLabel.
        val fitModeLabel = StandbyImageEditorFitModeLabel(context)
        // Every StandbyBackgroundFitMode entry is offered, so a new enum constant appears here
        // without further changes, and the chosen mode goes straight to onFitModeChange.
        ChoiceSection(
            stringResource(R.string.image_editor_display_mode),
            StandbyBackgroundFitMode.entries,
            fitMode,
            { mode -> fitModeLabel(mode) },
            editingEnabled,
        ) { onFitModeChange(it) }
        // The readout truncates toward zero, so a scale of 1.255 shows as 125%, and the slider is
        // bounded by the min and max scale constants.
        StandbyImageEditorSlider(
            stringResource(R.string.image_editor_scale),
            scale,
            "${(scale * 100).toInt()}%",
            MIN_STANDBY_IMAGE_EDITOR_SCALE..MAX_STANDBY_IMAGE_EDITOR_SCALE,
            editingEnabled,
            onScaleChange,
        )
        // The mask slider runs from 0, no dimming, up to the max dim alpha constant, and a
        // dimAlpha of 0.25 reads 25%.
        StandbyImageEditorSlider(
            stringResource(R.string.image_editor_mask),
            dimAlpha,
            "${(100 * dimAlpha).toInt()}%",
            0.0f..MAX_STANDBY_IMAGE_EDITOR_DIM_ALPHA,
            editingEnabled,
            onDimAlphaChange,
        )
        // Full width combined with Arrangement.End pushes the reset button to the right edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
        ) {
            SmartTextButton(onResetViewport, enabled = editingEnabled) {
                Text(stringResource(R.string.image_editor_reset))
            }
        }
    }
}
