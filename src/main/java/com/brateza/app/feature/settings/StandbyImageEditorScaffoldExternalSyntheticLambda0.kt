/*
 * Holds every argument of one StandbyImageEditorScaffold call as fields, so that exact call can be
 * repeated later as a parameterless composable. Nothing is computed or changed here; each value is
 * forwarded exactly as it was captured.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.brateza.app.core.data.StandbyBackgroundFitMode
import com.brateza.app.core.overlay.CoverHostPayload

/** Re-runs [StandbyImageEditorScaffold] with the arguments it was last composed with. */
internal class StandbyImageEditorScaffoldExternalSyntheticLambda0(
    private val title: String,
    private val subtitle: String,
    private val preview: CoverHostPayload,
    private val contentLabel: String,
    private val fitMode: StandbyBackgroundFitMode,
    private val scale: Float,
    private val dimAlpha: Float,
    private val replaceButtonText: String,
    private val pickButtonText: String,
    private val clearButtonText: String,
    private val emptyText: String,
    private val errorText: String,
    private val hasImage: Boolean,
    private val hint: String,
    private val onPickImage: () -> Unit,
    private val onClearImage: () -> Unit,
    private val onApply: () -> Unit,
    private val content: @Composable BoxScope.() -> Unit,
    private val onFitModeChange: (StandbyBackgroundFitMode) -> Unit,
    private val onScaleChange: (Float) -> Unit,
    private val onDimAlphaChange: (Float) -> Unit,
    private val onResetViewport: () -> Unit,
    private val onCancel: () -> Unit,
    private val modifier: Modifier,
) {
    @Composable
    operator fun invoke() {
        // Arguments are passed by position, so the field order must follow the scaffold's
        // parameter order. Same-typed neighbours would still compile if swapped, for example the
        // three button texts, the two Float values or the () -> Unit callbacks.
        StandbyImageEditorScaffold(
            title,
            subtitle,
            preview,
            contentLabel,
            fitMode,
            scale,
            dimAlpha,
            replaceButtonText,
            pickButtonText,
            clearButtonText,
            emptyText,
            errorText,
            hasImage,
            hint,
            onPickImage,
            onClearImage,
            onApply,
            content,
            onFitModeChange,
            onScaleChange,
            onDimAlphaChange,
            onResetViewport,
            onCancel,
            modifier,
        )
    }
}
