/*
 * Wraps a pending camera-provider future and the scanner's inputs in a Runnable. When it runs, it
 * hands them all to onScannerFutureReady, which receives the same AtomicBoolean flags that other
 * holders keep.
 */
package com.brateza.app.core.activation

import android.content.Context
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.barcode.BarcodeScanner
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * run takes no arguments, so every input, including the future to read and the effect scope, must
 * be captured here. isBound and wasHandled are shared AtomicBoolean objects, not copies, so any
 * change onScannerFutureReady makes to them is seen by every other holder of the same instances.
 */
private class ActivationCodeScannerLambda13(
    private val scope: DisposableEffectScope,
    private val future: ListenableFuture<ProcessCameraProvider>,
    private val owner: LifecycleOwner,
    private val view: PreviewView,
    private val onCancel: () -> Unit,
    private val executor: ExecutorService,
    private val scanner: BarcodeScanner,
    private val isBound: AtomicBoolean,
    private val wasHandled: AtomicBoolean,
    private val onResult: (String) -> Unit,
    private val isScanning: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val onError: (Throwable, String) -> Unit,
    private val context: Context,
) : Runnable {
    /**
     * All fourteen captured values are forwarded in the order onScannerFutureReady declares them,
     * with context last, even though the constructor takes scope first.
     */
    override fun run() {
        onScannerFutureReady(
            scope,
            future,
            owner,
            view,
            onCancel,
            executor,
            scanner,
            isBound,
            wasHandled,
            onResult,
            isScanning,
            errorMessage,
            onError,
            context,
        )
    }
}
