/*
 * Shows a scanner message as padded text in the theme's error colour and bodyMedium style.
 */
package com.brateza.app.core.activation

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun activationCodeScannerMessage(message: String) {
    // The padding is 14dp on the sides and 12dp above and below, and the message string is shown
    // exactly as given.
    Text(
        text = message,
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
        color = MaterialTheme.colorScheme.error,
        style = MaterialTheme.typography.bodyMedium,
    )
}
