package com.brateza.app.core.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

/**
 * Full-width primary action that closes a page; it keeps clear of the navigation bar, since it is
 * the last thing on pages without a bottom bar.
 */
@Composable
fun ActionBar(
    primaryLabel: String,
    onPrimaryClick: () -> Unit,
    primaryEnabled: Boolean,
) {
    SmartFilledButton(
        onClick = onPrimaryClick,
        modifier = Modifier
            .navigationBarsPadding()
            .fillMaxWidth(),
        enabled = primaryEnabled,
    ) {
        Text(
            text = primaryLabel,
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
