/*
 * Lays out one label and value row: the label in muted bodyMedium text, a 12 dp gap, then the
 * value in semibold onSurface text aligned to the end.
 */
package com.brateza.app.core.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * One "label: value" line: the muted label on the left, the value end-aligned in the width that
 * is left, wrapping when it is long.
 */
@Composable
fun DetailLine(
    label: String,
    value: String,
) {
    // Top alignment keeps the label level with the first line of a wrapped value.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.width(12.dp))
        // weight(1f) makes the Row measure the value after the label and spacer, so the value gets
        // only the leftover width and wraps there. TextAlign.End pushes short values to the right
        // edge.
        Text(
            text = value,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
        )
    }
}
