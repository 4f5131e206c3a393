/*
 * Draws a page top bar as a column on the theme background, kept clear of the status bar: a
 * titleLarge title, then an optional muted subtitle 2 dp below it.
 */
package com.brateza.app.core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Top bar below the status bar with a title and, when it is not blank, a subtitle.
 */
@Composable
fun SmartWindowTopInsetBar(
    title: String,
    subtitle: String,
) {
    // background precedes statusBarsPadding, so the colour also fills behind the status bar while
    // the padding pushes only the text down.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .statusBarsPadding()
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleLarge,
            color = MaterialTheme.colorScheme.onBackground,
        )
        // A blank subtitle, empty or only spaces, is left out entirely. The 2 dp spacedBy gap goes
        // with it, so the bar shrinks to the title alone.
        if (subtitle.isNotBlank()) {
            Text(
                text = subtitle,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
