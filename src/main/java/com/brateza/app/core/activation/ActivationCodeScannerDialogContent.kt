/*
 * Builds the body of the activation-code scanner dialog: a title and subtitle, then a live camera
 * preview or a permission prompt, an optional error banner, a gallery-pick button and a dismiss
 * button. The caller owns every MutableState passed in. This composable reads them to decide what
 * to show, and its callbacks write scannerErrorMessage and permissionRequested. Results leave only
 * through onCodeScanned, the two launchers and onDismiss, so whatever registered the launchers
 * receives the permission and gallery results.
 */
package com.brateza.app.core.activation

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brateza.app.R
import com.brateza.app.core.ui.SmartOutlinedButton

@Composable
internal fun ActivationCodeScannerDialogContent(
    context: Context,
    onCodeScanned: (String) -> Unit,
    scannerErrorMessage: MutableState<String?>,
    permissionRequested: MutableState<Boolean>,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    activity: Activity?,
    galleryPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    onDismiss: () -> Unit,
    hasCameraPermission: MutableState<Boolean>,
    permissionDenied: MutableState<Boolean>,
    isGalleryScanning: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier.padding(horizontal = 18.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.activation_scanner_title),
            style = MaterialTheme.typography.titleLarge,
            color = MaterialTheme.colorScheme.onSurface,
        )
        Text(
            text = stringResource(R.string.activation_scanner_subtitle),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The branch is re-evaluated on every recomposition, so once hasCameraPermission becomes
        // true the permission prompt is replaced by the preview.
        if (hasCameraPermission.value) {
            // A detected code shows a short toast before the raw value is forwarded. Each start of
            // scanning clears a stale error. A failure stores its display message, which makes the
            // banner below appear, and logs the throwable.
            ActivationCodeScannerPreview(
                onCodeScanned = { rawValue ->
                    Toast.makeText(
                        context,
                        context.getString(R.string.activation_scanner_detected),
                        Toast.LENGTH_SHORT,
                    ).show()
                    onCodeScanned(rawValue)
                },
                onScanningStarted = { scannerErrorMessage.value = null },
                onScannerFailed = { displayMessage, throwable ->
                    scannerErrorMessage.value = displayMessage
                    Log.e("ActivationCodeScanner", displayMessage, throwable)
                },
            )
        } else {
            // permissionRequested is set before the camera request is launched. Opening settings
            // does nothing when activity is null.
            ActivationCodeScannerPermissionState(
                permissionDenied = permissionDenied.value,
                onRequestPermission = {
                    permissionRequested.value = true
                    permissionLauncher.launch(Manifest.permission.CAMERA)
                },
                onOpenSettings = {
                    activity?.let(::openAppPermissionSettings)
                },
            )
        }
        // The banner exists only while scannerErrorMessage is non-null, so setting it to null from
        // any callback hides it again.
        scannerErrorMessage.value?.let { errorMessage ->
            Surface(
                color = MaterialTheme.colorScheme.error.copy(alpha = 0.1f),
                shape = RoundedCornerShape(16.dp),
            ) {
                ScannerErrorMessage(errorMessage = errorMessage)
            }
        }
        // The button is disabled while isGalleryScanning is true, so a second pick cannot start
        // during a gallery scan. A click clears the previous error and asks the picker for any
        // image MIME type.
        SmartOutlinedButton(
            modifier = Modifier.fillMaxWidth(),
            enabled = !isGalleryScanning.value,
            onClick = {
                scannerErrorMessage.value = null
                galleryPickerLauncher.launch("image/*")
            },
        ) {
            ScannerGalleryButtonLabel(isGalleryScanning.value)
        }
        SmartOutlinedButton(
            modifier = Modifier.fillMaxWidth(),
            onClick = onDismiss,
        ) {
            ScannerDismissLabel()
        }
    }
}
