/*
 * Provides a QR scanner for activation codes. An icon button opens a dialog that shows either a
 * live back-camera preview analyzed by ML Kit or, without camera permission, a panel to request it
 * again or open app settings, and a gallery button decodes a picked image instead. Decoded text
 * goes from the camera analyzer or the gallery decode through onCodeScanned callbacks up to the
 * button, which closes the dialog. The preview binds the Preview and ImageAnalysis use cases
 * inside a DisposableEffect and shares AtomicBoolean flags with the analyzer, so only one frame is
 * processed at a time and only the first code is delivered. ML Kit zoom suggestions change the
 * camera zoom and bump a counter that makes the on-screen reticle pulse.
 */
package com.brateza.app.core.activation

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CaptureRequest
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.util.Size
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.OptIn
import androidx.camera.camera2.interop.Camera2Interop
import androidx.camera.camera2.interop.ExperimentalCamera2Interop
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.brateza.app.R
import com.brateza.app.core.ui.SmartOutlinedButton
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Resolution requested for analysis frames; CameraX picks the closest supported size, and a large
 * frame gives ML Kit more pixels for small or distant codes.
 */
private val QR_ANALYSIS_TARGET_SIZE = Size(1920, 1080)

@Composable
fun ActivationCodeScannerButton(
    onCodeScanned: (String) -> Unit,
    enabled: Boolean = true,
) {
    // Saved across configuration changes, so an open dialog reopens after rotation.
    var showDialog by rememberSaveable { mutableStateOf(false) }
    IconButton(
        onClick = { showDialog = true },
        enabled = enabled,
    ) {
        Icon(
            imageVector = Icons.Outlined.QrCodeScanner,
            contentDescription = stringResource(R.string.activation_scanner_button_desc),
        )
    }
    // On a scan, the dialog is hidden before the code is forwarded, so it leaves composition and
    // the preview's onDispose releases the camera and scanner.
    if (showDialog) {
        ActivationCodeScannerDialog(
            onDismiss = { showDialog = false },
            onCodeScanned = { scannedCode ->
                showDialog = false
                onCodeScanned(scannedCode)
            },
        )
    }
}

/**
 * Uses plain remember for cameraPermissionGranted, so it is re-read from the system after
 * recreation. The request and denial flags, the error text and the gallery busy flag use
 * rememberSaveable, so the automatic permission request does not repeat after rotation.
 */
@Composable
private fun ActivationCodeScannerDialog(
    onDismiss: () -> Unit,
    onCodeScanned: (String) -> Unit,
) {
    val context = LocalContext.current
    // May be null when no Activity wraps the context; the settings button then does nothing.
    val activity = remember(context) { context.findActivity() }
    var cameraPermissionGranted by remember { mutableStateOf(context.hasCameraPermission()) }
    var permissionRequested by rememberSaveable { mutableStateOf(false) }
    var permissionDenied by rememberSaveable { mutableStateOf(false) }
    var scannerErrorMessage by rememberSaveable { mutableStateOf<String?>(null) }
    var isGalleryScanning by rememberSaveable { mutableStateOf(false) }
    // One permission result updates three states: a grant clears the error and recomposition swaps
    // in the camera preview, while a denial shows the required-permission message and switches the
    // panel to its denied text.
    val permissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            cameraPermissionGranted = granted
            permissionDenied = !granted
            scannerErrorMessage =
                if (granted) {
                    null
                } else {
                    context.getString(R.string.activation_scanner_permission_required)
                }
        }
    // GetContent yields a null uri when the user backs out of the picker, so only the busy flag is
    // cleared.
    val galleryPickerLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri == null) {
                isGalleryScanning = false
                return@rememberLauncherForActivityResult
            }
            // Disables the gallery button until onFinished runs and drops any stale error before
            // decoding.
            isGalleryScanning = true
            scannerErrorMessage = null
            scanActivationCodeFromImage(
                context = context,
                uri = uri,
                onSuccess = { scannedCode ->
                    Toast.makeText(
                        context,
                        context.getString(R.string.activation_scanner_detected),
                        Toast.LENGTH_SHORT,
                    ).show()
                    onCodeScanned(scannedCode)
                },
                onError = { message, error ->
                    scannerErrorMessage = message
                    Log.e("ActivationCodeScanner", message, error)
                },
                onFinished = {
                    isGalleryScanning = false
                },
            )
        }

    // Ask for the camera permission once when the dialog opens without it.
    LaunchedEffect(cameraPermissionGranted, permissionRequested) {
        // Setting permissionRequested before launching means the effect, restarting on that key
        // change, sees the flag and does not launch a second request.
        if (!cameraPermissionGranted && !permissionRequested) {
            permissionRequested = true
            permissionLauncher.launch(android.Manifest.permission.CAMERA)
        }
    }

    // usePlatformDefaultWidth = false lets the Surface fill the screen width minus its 20dp side
    // padding, instead of the platform's default dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties =
            DialogProperties(
                usePlatformDefaultWidth = false,
            ),
    ) {
        Surface(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
            shape = RoundedCornerShape(24.dp),
            color = Color.White,
            tonalElevation = 0.dp,
            shadowElevation = 20.dp,
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                Text(
                    text = stringResource(R.string.activation_scanner_title),
                    style = MaterialTheme.typography.titleLarge,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                // Recomposes into the preview as soon as the permission callback sets this to
                // true.
                if (cameraPermissionGranted) {
                    // onCameraBound clears any earlier message, such as the permission-required
                    // text, once the camera is running.
                    ActivationCodeScannerPreview(
                        onCodeScanned = { scannedCode ->
                            Toast.makeText(
                                context,
                                context.getString(R.string.activation_scanner_detected),
                                Toast.LENGTH_SHORT,
                            ).show()
                            onCodeScanned(scannedCode)
                        },
                        onCameraBound = { scannerErrorMessage = null },
                        onError = { message, error ->
                            scannerErrorMessage = message
                            Log.e("ActivationCodeScanner", message, error)
                        },
                    )
                } else {
                    // A manual request clears the error and marks the request as made, so the
                    // automatic request in the LaunchedEffect stays off.
                    ActivationCodeScannerPermissionState(
                        permissionDenied = permissionDenied,
                        onRequestPermission = {
                            scannerErrorMessage = null
                            permissionRequested = true
                            permissionLauncher.launch(android.Manifest.permission.CAMERA)
                        },
                        onOpenSettings = { activity?.openAppSettings() },
                    )
                }
                // Errors from the camera, the permission result or the gallery decode all show
                // here, below whichever panel is active.
                scannerErrorMessage?.let { message ->
                    Text(
                        text = message,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
                // Disabled while a gallery decode is running, so only one picked image is
                // processed at a time.
                SmartOutlinedButton(
                    onClick = {
                        scannerErrorMessage = null
                        galleryPickerLauncher.launch("image/*")
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isGalleryScanning,
                ) {
                    Text(stringResource(R.string.activation_scanner_gallery_pick))
                }
                SmartOutlinedButton(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(stringResource(android.R.string.cancel))
                }
            }
        }
    }
}

/**
 * Chooses its title and description by permissionDenied: the requesting text before any denial,
 * the denied text after one. Both buttons are shown in either case.
 */
@Composable
private fun ActivationCodeScannerPermissionState(
    permissionDenied: Boolean,
    onRequestPermission: () -> Unit,
    onOpenSettings: () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.72f),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text =
                if (permissionDenied) {
                    stringResource(R.string.activation_scanner_permission_denied_title)
                } else {
                    stringResource(R.string.activation_scanner_permission_requesting_title)
                },
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
            )
            Text(
                text =
                if (permissionDenied) {
                    stringResource(R.string.activation_scanner_permission_denied_desc)
                } else {
                    stringResource(R.string.activation_scanner_permission_requesting_desc)
                },
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                SmartOutlinedButton(
                    onClick = onRequestPermission,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(stringResource(R.string.activation_scanner_grant_again))
                }
                SmartOutlinedButton(
                    onClick = onOpenSettings,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(stringResource(R.string.activation_scanner_open_settings))
                }
            }
        }
    }
}

/**
 * Owns the camera session for the dialog. boundCamera is read by ML Kit's zoom callback: while it
 * is null (before binding, after a failed bind or after dispose) zoom suggestions are refused.
 */
@OptIn(ExperimentalCamera2Interop::class)
@Composable
private fun ActivationCodeScannerPreview(
    onCodeScanned: (String) -> Unit,
    onCameraBound: () -> Unit,
    onError: (String, Throwable) -> Unit,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Drives the overlay's colours, dimming and spinner; set true only after a successful bind.
    var scannerReady by remember { mutableStateOf(false) }
    // Counter whose every increment restarts the overlay's pulse effect; 0 means no zoom has been
    // applied yet.
    var autoZoomPulseToken by remember { mutableStateOf(0) }
    var boundCamera by remember { mutableStateOf<Camera?>(null) }
    // Created once per context and handed to AndroidView. COMPATIBLE makes it render through a
    // TextureView, which is drawn as part of the view hierarchy so the Box clip and overlay apply;
    // FILL_CENTER crops the feed to fill the 360dp box.
    val previewView =
        remember(context) {
            PreviewView(context).apply {
                implementationMode = PreviewView.ImplementationMode.COMPATIBLE
                scaleType = PreviewView.ScaleType.FILL_CENTER
            }
        }
    // Single thread that runs the analyzer; it is shut down in onDispose.
    val executor = remember { Executors.newSingleThreadExecutor() }
    // Restricted to QR codes. enableAllPotentialBarcodes makes ML Kit also report codes it detects
    // but cannot decode; their rawValue is null, and firstQrText skips them.
    val barcodeScanner =
        remember {
            BarcodeScanning.getClient(
                BarcodeScannerOptions.Builder()
                    .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                    .enableAllPotentialBarcodes()
                    .setZoomSuggestionOptions(
                        ZoomSuggestionOptions.Builder { suggestedZoomRatio ->
                            val camera = boundCamera ?: return@Builder false
                            // Returns false when no camera is bound or its zoom state is unknown.
                            // Otherwise the suggestion is clamped to 1..maxZoomRatio: a suggestion
                            // of 5.0 on a camera with max 4.0 applies 4.0, and 0.8 becomes 1.0.
                            // setMaxSupportedZoomRatio(8f) caps what ML Kit suggests.
                            val zoomState = camera.cameraInfo.zoomState.value ?: return@Builder false
                            val appliedZoomRatio =
                                suggestedZoomRatio.coerceIn(
                                    1f,
                                    zoomState.maxZoomRatio,
                                )
                            Log.i(
                                "ActivationCodeScanner",
                                "mlkit auto zoom suggested=$suggestedZoomRatio applied=$appliedZoomRatio",
                            )
                            camera.cameraControl.setZoomRatio(appliedZoomRatio)
                            // Returning true reports the zoom as applied, and the token bump
                            // triggers the reticle pulse.
                            autoZoomPulseToken += 1
                            true
                        }
                            .setMaxSupportedZoomRatio(8f)
                            .build(),
                    )
                    .build(),
            )
        }

    // Keyed on context, lifecycle owner and previewView, so a change to any of them disposes and
    // rebinds. The three flags are new for each run: disposed stops a late provider callback from
    // binding, hasDelivered limits delivery to one code, and isAnalyzing keeps one frame in
    // flight.
    DisposableEffect(context, lifecycleOwner, previewView) {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        val mainExecutor = ContextCompat.getMainExecutor(context)
        val disposed = AtomicBoolean(false)
        val hasDelivered = AtomicBoolean(false)
        val isAnalyzing = AtomicBoolean(false)

        // The listener runs on the main executor, so the Compose state writes and the binding
        // calls happen on the main thread.
        cameraProviderFuture.addListener({
            if (disposed.get()) return@addListener
            // Any exception from get() or from building and binding the use cases, such as a
            // device without a back camera, lands in onFailure. That resets the camera state and
            // reports the camera-start message.
            runCatching {
                val cameraProvider = cameraProviderFuture.get()
                // Continuous-picture autofocus and auto exposure are set through Camera2 interop
                // on the preview stream.
                val previewUseCase =
                    Preview.Builder()
                        .apply {
                            Camera2Interop.Extender(this)
                                .setCaptureRequestOption(
                                    CaptureRequest.CONTROL_AF_MODE,
                                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE,
                                )
                                .setCaptureRequestOption(
                                    CaptureRequest.CONTROL_AE_MODE,
                                    CaptureRequest.CONTROL_AE_MODE_ON,
                                )
                        }
                        .build()
                        .also { useCase ->
                            useCase.setSurfaceProvider(previewView.surfaceProvider)
                        }
                // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is busy, so each
                // analysis uses the newest image rather than a backlog.
                val analysisUseCase =
                    ImageAnalysis.Builder()
                        .apply {
                            setTargetResolution(QR_ANALYSIS_TARGET_SIZE)
                            setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                            Camera2Interop.Extender(this)
                                .setCaptureRequestOption(
                                    CaptureRequest.CONTROL_AF_MODE,
                                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE,
                                )
                        }
                        .build()
                        .also { useCase ->
                            useCase.setAnalyzer(
                                executor,
                                ActivationQrCodeAnalyzer(
                                    barcodeScanner = barcodeScanner,
                                    isAnalyzing = isAnalyzing,
                                    hasDelivered = hasDelivered,
                                    onCodeScanned = onCodeScanned,
                                ),
                            )
                        }

                // Clears any use cases this provider still holds, for example from a previous
                // effect run, before binding both use cases to the back camera and this lifecycle
                // owner.
                cameraProvider.unbindAll()
                val camera =
                    cameraProvider.bindToLifecycle(
                        lifecycleOwner,
                        CameraSelector.DEFAULT_BACK_CAMERA,
                        previewUseCase,
                        analysisUseCase,
                    )
                // Publishes the camera to the zoom callback and starts from 1x, so earlier zoom
                // does not carry over.
                boundCamera = camera
                camera.cameraControl.setZoomRatio(1f)
                // Posted so it runs after layout; requestCenterAutoFocus returns without acting
                // while the view still has zero size.
                previewView.post {
                    requestCenterAutoFocus(
                        camera = camera,
                        previewView = previewView,
                    )
                }
                // Flips the overlay to its ready look; onCameraBound then clears the dialog's
                // error text.
                scannerReady = true
                onCameraBound()
                Log.i(
                    "ActivationCodeScanner",
                    "local scanner camera bound with autofocus and auto zoom",
                )
            }.onFailure { error ->
                boundCamera = null
                scannerReady = false
                onError(
                    context.getString(R.string.activation_scanner_camera_start_error),
                    error,
                )
            }
        }, mainExecutor)

        // Nulls the camera first so later zoom suggestions are refused, and marks disposed so a
        // provider callback still pending skips binding. Unbinding is wrapped in runCatching
        // because get() throws if the provider future failed. The scanner and executor are
        // released last.
        onDispose {
            boundCamera = null
            disposed.set(true)
            runCatching { cameraProviderFuture.get().unbindAll() }
            barcodeScanner.close()
            executor.shutdown()
        }
    }

    // The preview and the overlay share this 360dp clipped box, so the reticle is centred on the
    // visible feed.
    Box(
        modifier =
        Modifier
            .fillMaxWidth()
            .height(360.dp)
            .clip(RoundedCornerShape(22.dp))
            .background(Color.Black),
        contentAlignment = Alignment.Center,
    ) {
        AndroidView(
            factory = { previewView },
            modifier = Modifier.fillMaxWidth(),
        )
        ScannerGuideOverlay(
            ready = scannerReady,
            autoZoomPulseToken = autoZoomPulseToken,
        )
    }
}

/**
 * Draws two concentric rounded squares. The outer 224dp ring is a glow that is fully transparent
 * except during a zoom pulse. The inner 208dp reticle fades from outline to primary colour when
 * ready and breathes between 0.62 and 1 alpha, reversing every 900ms.
 */
@Composable
private fun ScannerGuideOverlay(
    ready: Boolean,
    autoZoomPulseToken: Int,
) {
    val infiniteTransition = rememberInfiniteTransition(label = "scannerReticle")
    val borderColor by
        animateColorAsState(
            targetValue =
                if (ready) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.outline
                },
            animationSpec = tween(durationMillis = 220),
            label = "scannerReticleColor",
        )
    val borderAlpha by
        infiniteTransition.animateFloat(
            initialValue = 0.62f,
            targetValue = 1f,
            animationSpec =
                infiniteRepeatable(
                    animation =
                        tween(
                            durationMillis = 900,
                            easing = FastOutSlowInEasing,
                        ),
                    repeatMode = RepeatMode.Reverse,
                ),
            label = "scannerReticleAlpha",
        )
    // Start values match the resting look: scale 1, 2dp stroke, invisible glow.
    val pulseScale = remember { Animatable(1f) }
    val pulseStroke = remember { Animatable(2f) }
    val pulseGlowAlpha = remember { Animatable(0f) }

    // Pulse the reticle each time an auto zoom is applied.
    LaunchedEffect(autoZoomPulseToken) {
        // Token 0 is the initial value, so nothing pulses on first composition. Each increment
        // snaps to rest, then grows scale to 1.18, stroke to 4.5dp and glow to 0.58 in three 180ms
        // steps, then returns in three 220ms steps. Each animateTo suspends until done, so a pulse
        // lasts 3×180 + 3×220 = 1200ms, and a new token cancels it and restarts from the snapped
        // values.
        if (autoZoomPulseToken > 0) {
            pulseScale.snapTo(1f)
            pulseStroke.snapTo(2f)
            pulseGlowAlpha.snapTo(0f)
            pulseScale.animateTo(
                targetValue = 1.18f,
                animationSpec = tween(durationMillis = 180, easing = FastOutSlowInEasing),
            )
            pulseStroke.animateTo(
                targetValue = 4.5f,
                animationSpec = tween(durationMillis = 180, easing = FastOutSlowInEasing),
            )
            pulseGlowAlpha.animateTo(
                targetValue = 0.58f,
                animationSpec = tween(durationMillis = 180, easing = FastOutSlowInEasing),
            )
            pulseScale.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = 220, easing = FastOutSlowInEasing),
            )
            pulseStroke.animateTo(
                targetValue = 2f,
                animationSpec = tween(durationMillis = 220, easing = FastOutSlowInEasing),
            )
            pulseGlowAlpha.animateTo(
                targetValue = 0f,
                animationSpec = tween(durationMillis = 220, easing = FastOutSlowInEasing),
            )
        }
    }

    // Dims the feed more (0.28 alpha) while the camera is starting than once it is ready (0.08).
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(360.dp)
                .background(Color.Black.copy(alpha = if (ready) 0.08f else 0.28f)),
        contentAlignment = Alignment.TopStart,
    ) {
        Box(
            modifier =
                Modifier
                    .align(Alignment.Center)
                    .size(224.dp)
                    .scale(pulseScale.value)
                    .clip(RoundedCornerShape(32.dp))
                    .border(
                        border = BorderStroke(2.dp, MaterialTheme.colorScheme.primary.copy(alpha = pulseGlowAlpha.value)),
                        shape = RoundedCornerShape(32.dp),
                    ),
        )
        Box(
            modifier =
                Modifier
                    .align(Alignment.Center)
                    .size(208.dp)
                    .scale(pulseScale.value)
                    .clip(RoundedCornerShape(28.dp))
                    .border(
                        border = BorderStroke(pulseStroke.value.dp, borderColor.copy(alpha = borderAlpha)),
                        shape = RoundedCornerShape(28.dp),
                    ),
        )
        // Spinner shown over the reticle until binding succeeds; after a failure it stays up
        // beside the error text.
        if (!ready) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colorScheme.primary,
                strokeWidth = 2.5.dp,
            )
        }
    }
}

/**
 * Does nothing while the view has no size. Otherwise it meters at the view centre: for a 1080×960
 * view the point is (540, 480), which meteringPointFactory maps to sensor coordinates. Focus,
 * exposure and white balance are set there and auto-cancel after 3 seconds, returning to the
 * continuous modes.
 */
private fun requestCenterAutoFocus(
    camera: Camera,
    previewView: PreviewView,
) {
    if (previewView.width <= 0 || previewView.height <= 0) {
        return
    }
    val autoFocusPoint =
        previewView.meteringPointFactory.createPoint(
            previewView.width / 2f,
            previewView.height / 2f,
        )
    val focusAction =
        FocusMeteringAction
            .Builder(
                autoFocusPoint,
                FocusMeteringAction.FLAG_AF or FocusMeteringAction.FLAG_AE or FocusMeteringAction.FLAG_AWB,
            )
            .setAutoCancelDuration(3, TimeUnit.SECONDS)
            .build()
    camera.cameraControl.startFocusAndMetering(focusAction)
}

/**
 * Feeds camera frames to ML Kit one at a time and hands on the first QR code's text once.
 */
private class ActivationQrCodeAnalyzer(
    private val barcodeScanner: BarcodeScanner,
    private val isAnalyzing: AtomicBoolean,
    private val hasDelivered: AtomicBoolean,
    private val onCodeScanned: (String) -> Unit,
) : ImageAnalysis.Analyzer {
    /**
     * Skips a frame when it has no image, a code was already delivered, or another frame is still
     * being processed (the compareAndSet fails). Skipped frames are closed at once, because
     * ImageAnalysis delivers no further frames while a proxy stays open.
     */
    @OptIn(ExperimentalGetImage::class)
    override fun analyze(imageProxy: ImageProxy) {
        val mediaImage = imageProxy.image
        if (mediaImage == null || hasDelivered.get() || !isAnalyzing.compareAndSet(false, true)) {
            imageProxy.close()
            return
        }
        // Passing the frame's rotation lets ML Kit read the image upright whatever the sensor
        // orientation.
        barcodeScanner.process(InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees))
            .addOnSuccessListener { barcodes ->
                val code = barcodes.firstQrText()
                // The second compareAndSet keeps a single delivery even when two in-flight results
                // would both succeed.
                if (code != null && hasDelivered.compareAndSet(false, true)) onCodeScanned(code)
            }
            .addOnCompleteListener {
                // Runs after success or failure alike: the proxy is closed only once ML Kit is
                // done with its image, and clearing the flag lets the next frame in.
                isAnalyzing.set(false)
                imageProxy.close()
            }
    }
}

/**
 * Decodes a picked image and hands on its first QR code's text; onFinished runs in every case.
 */
private fun scanActivationCodeFromImage(
    context: Context,
    uri: Uri,
    onSuccess: (String) -> Unit,
    onError: (String, Throwable?) -> Unit,
    onFinished: () -> Unit,
) {
    // A read failure reports the load-failed message, calls onFinished and returns before any
    // scanner is created.
    val image = try {
        InputImage.fromFilePath(context, uri)
    } catch (error: IOException) {
        onError(context.getString(R.string.activation_scanner_gallery_load_failed), error)
        onFinished()
        return
    }
    // Separate QR-only scanner without potential-barcode or zoom options; it exists only for this
    // one image and is closed in the complete listener.
    val scanner = BarcodeScanning.getClient(
        BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build(),
    )
    scanner.process(image)
        .addOnSuccessListener { barcodes ->
            val code = barcodes.firstQrText()
            // An image with no readable QR text reports not-found with a null throwable, since
            // nothing failed.
            if (code != null) {
                onSuccess(code)
            } else {
                onError(context.getString(R.string.activation_scanner_gallery_not_found), null)
            }
        }
        .addOnFailureListener { error ->
            onError(context.getString(R.string.activation_scanner_gallery_scan_failed), error)
        }
        .addOnCompleteListener {
            // The complete listener runs after either outcome, so the scanner is always closed and
            // the dialog's busy flag is always cleared.
            scanner.close()
            onFinished()
        }
}

/**
 * Trims each raw value, skips null or blank ones and returns the first left. For [null, "  ", "
 * ABC "] it returns "ABC"; for an empty list it returns null.
 */
private fun List<Barcode>.firstQrText(): String? =
    firstNotNullOfOrNull { barcode -> barcode.rawValue?.trim()?.takeIf { it.isNotEmpty() } }

/**
 * Checks the current grant state; this is re-read whenever the dialog state is created fresh.
 */
private fun Context.hasCameraPermission(): Boolean =
    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

/**
 * Walks the ContextWrapper chain through baseContext until it reaches an Activity; returns null if
 * the chain ends at a context that is not a wrapper.
 */
private fun Context.findActivity(): Activity? {
    var current = this
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}

/** Opens this app's page in system settings, where a denied camera permission can be granted. */
private fun Activity.openAppSettings() {
    // The package: URI names this app, so settings opens its own details page.
    startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)),
    )
}
