package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Label of the clear button in the image editor action bar. */
internal class StandbyImageEditorActionBarClearText(private val clearButtonText: String) {
    /**
     * Drawn inside the button's row; the text is fixed at construction.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(clearButtonText)
    }
}
