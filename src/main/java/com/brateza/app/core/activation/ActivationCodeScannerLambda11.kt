/*
 * Packs the inputs of a camera scanning effect into one function object. When Compose runs it with
 * a DisposableEffectScope, it hands every captured value, plus that scope, to bindScannerEffect
 * and returns that call's DisposableEffectResult unchanged.
 */
package com.brateza.app.core.activation

import android.content.Context
import androidx.camera.view.PreviewView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.google.mlkit.vision.barcode.BarcodeScanner
import java.util.concurrent.ExecutorService

/**
 * Its type matches a DisposableEffect body, so an instance can be passed where Compose expects
 * one; all fields are fixed at construction.
 */
private class ActivationCodeScannerLambda11(
    private val context: Context,
    private val owner: LifecycleOwner,
    private val view: PreviewView,
    private val onCancel: () -> Unit,
    private val executor: ExecutorService,
    private val scanner: BarcodeScanner,
    private val onResult: (String) -> Unit,
    private val isScanning: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val onError: (Throwable, String) -> Unit,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    /**
     * The scope is passed last, after the captured values.
     */
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult = bindScannerEffect(
        context,
        owner,
        view,
        onCancel,
        executor,
        scanner,
        onResult,
        isScanning,
        errorMessage,
        onError,
        scope,
    )
}
