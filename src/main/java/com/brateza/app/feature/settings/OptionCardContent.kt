/*
 * Renders the body of one selectable option card: an optional preview at a fixed aspect ratio, a
 * title whose colour shows the option's state, and an optional description. All three parts are
 * stacked in one centred column. Whether a preview is present also changes the column's padding.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

internal class OptionCardContent(
    private val preview: (@Composable (Any?, Boolean) -> Unit)?,
    private val previewAspectRatio: Float,
    private val title: Function1<Any?, String>,
    private val option: Any?,
    private val isSelected: Boolean,
    private val isOptionEnabled: Boolean,
    private val description: Function1<Any?, String>?
) {
    /**
     * Because invoke is an operator, a card instance is called like a composable function, so it
     * must be called from within a composition.
     */
    @Composable
    operator fun invoke() {
        // Without a preview the padding is 10dp horizontal and 12dp vertical; with one it shrinks
        // to 6dp and 10dp.
        Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxWidth().padding(horizontal = if (preview == null) 10.dp else 6.dp, vertical = if (preview == null) 12.dp else 10.dp)) {
            val previewContent = preview
            if (previewContent != null) {
                // Height follows width divided by previewAspectRatio, so a ratio of 1.5 on a
                // 300dp-wide card gives a 200dp box; Compose requires the ratio to be positive.
                Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxWidth().aspectRatio(previewAspectRatio)) {
                    previewContent(option, isSelected)
                }
                // spacedBy also applies around this spacer, so the preview and the title end up 4
                // + 8 + 4 = 16dp apart.
                Spacer(modifier = Modifier.height(8.dp))
            }
            // Selection is checked first, so a selected option is drawn in the primary colour even
            // when it is disabled.
            Text(text = title(option), color = if (isSelected) MaterialTheme.colorScheme.primary else if (!isOptionEnabled) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
            val descriptionText = description?.invoke(option)
            // A null description function, a null result or text such as "  " each leave the card
            // with only its title.
            if (descriptionText != null && !descriptionText.isBlank()) {
                Text(text = descriptionText, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
