package com.brateza.app.feature.settings

import androidx.compose.runtime.Composable

/** Bottom action bar of the image editor; the pick button reads "replace" once an image is set. */
internal class StandbyImageEditorScaffoldContent(
    private val hasImage: Boolean,
    private val replaceButtonText: String,
    private val pickButtonText: String,
    private val clearButtonText: String,
    private val editingEnabled: Boolean,
    private val onPickImage: () -> Unit,
    private val onClearImage: () -> Unit,
    private val onApply: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Only the pick label depends on hasImage; both "pick" and "replace" call onPickImage, and
        // clear keeps clearButtonText.
        StandbyImageEditorActionBar(
            hasImage,
            if (hasImage) replaceButtonText else pickButtonText,
            clearButtonText,
            editingEnabled,
            onPickImage,
            onClearImage,
            onApply,
        )
    }
}
