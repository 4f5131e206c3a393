package com.brateza.app.feature.settings

import android.content.Context
import androidx.compose.runtime.Composable
import com.brateza.app.core.data.StandbyBackgroundFitMode

/** Display label for a fit mode in the display mode choice section. */
internal class StandbyImageEditorFitModeLabel(private val context: Context) {
    /**
     * Labels resolve through the Context captured at construction, not the composition's local
     * context.
     */
    @Composable
    operator fun invoke(mode: StandbyBackgroundFitMode): String =
        standbyBackgroundFitModeLabel(context, mode)
}
