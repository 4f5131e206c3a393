/*
 * Releases the scanner's camera and ML Kit resources when the owning DisposableEffect leaves
 * composition. It forgets the active camera, unbinds all use cases if the provider is available,
 * then closes the barcode scanner and stops its executor.
 */
package com.brateza.app.core.activation

import android.util.Log
import androidx.camera.core.Camera
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.barcode.BarcodeScanner
import java.util.concurrent.ExecutorService

class ActivationCodeScannerDisposable(
    private val providerFuture: ListenableFuture<ProcessCameraProvider>,
    private val scope: DisposableEffectScope,
    private val scanner: BarcodeScanner,
    private val cameraExecutor: ExecutorService,
    private val activeCamera: MutableState<Camera?>,
) : DisposableEffectResult {
    override fun dispose() {
        // activeCamera is cleared first, so readers no longer see a camera that is about to be
        // unbound.
        activeCamera.value = null
        // The provider is used only if its future has completed, because get() would otherwise
        // block. An unbind failure is logged rather than thrown, so close and shutdown still run.
        if (providerFuture.isDone) {
            providerFuture.runCatching {
                get().unbindAll()
            }.onFailure { error ->
                Log.w("ActivationCodeScanner", "unbind local scanner camera failed", error)
            }
        }
        scanner.close()
        cameraExecutor.shutdown()
    }
}
