/*
 * Shows a text label whose wording follows a gallery-scanning flag: a loading string while the
 * flag is true, otherwise a prompt to pick an image.
 */
package com.brateza.app.core.activation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.brateza.app.R

@Composable
private fun RowScope.activationCodeGalleryLabel(isGalleryScanning: MutableState<Boolean>) {
    Text(
        if (isGalleryScanning.value) {
            stringResource(R.string.activation_scanner_gallery_loading)
        } else {
            stringResource(R.string.activation_scanner_gallery_pick)
        },
    )
}
