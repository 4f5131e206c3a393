/*
 * Runs the editor for the standby screen's custom background image. It copies the stored style
 * from SettingsViewModel into six saveable local states: URI, fit mode, scale, X and Y offset, and
 * dim. The scaffold's callbacks change those states through small read and write helpers. A draft
 * copy of the UI state, built from the same states, drives the live preview, so nothing reaches
 * the view model until Apply. Apply sets the URI, then the background style, then the presentation
 * values, and only then calls onBack.
 */
package com.brateza.app.feature.settings

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brateza.app.R
import com.brateza.app.core.data.CoverBackgroundStyle
import com.brateza.app.core.data.StandbyBackgroundFitMode
import com.brateza.app.core.data.canEditCustomBackground

/**
 * Dim level restored by both Clear and Reset viewport. A freshly opened editor instead starts from
 * the stored backgroundDimAlpha.
 */
private const val DEFAULT_BACKGROUND_EDITOR_DIM_ALPHA = 0.22f

/**
 * Writes go through these helpers from the scaffold callbacks and the picker result. Each write
 * changes snapshot state, which triggers recomposition and rebuilds the draft.
 */
private fun writeUri(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * The read helpers run during composition, as remember keys and scaffold arguments, so each read
 * is tracked and a later write recomposes this screen.
 */
private fun readUri(state: MutableState<String>): String = state.value

private fun readFitMode(state: MutableState<StandbyBackgroundFitMode>): StandbyBackgroundFitMode = state.value

private fun writeFitMode(state: MutableState<StandbyBackgroundFitMode>, value: StandbyBackgroundFitMode) {
    state.value = value
}

private fun readFloat(state: MutableFloatState): Float = state.floatValue

private fun writeFloat(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

@Composable
fun StandbyBackgroundEditorScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    model: SettingsViewModel = hiltViewModel()
) {
    // Collects the view model's state only while the lifecycle is at least STARTED. Each new
    // emission changes the saveable keys below and the draft key.
    val uiState by model.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // When this is false, the scaffold gets editingEnabled = false and a locked hint string. When
    // it is true, the hint is null.
    val canEditCustomBackground = uiState.standbyUiAccess.canEditCustomBackground()

    // Keyed on the stored URI. Local edits survive recomposition and configuration changes, but if
    // the view model emits a different stored URI, the draft URI is reset to it.
    val uriState = rememberSaveable(uiState.standbyStyle.customBackgroundUri) {
        mutableStateOf(uiState.standbyStyle.customBackgroundUri)
    }
    // Keyed on the enum's name, so the local fit mode resets only when the stored mode changes.
    val fitModeState = rememberSaveable(uiState.standbyStyle.backgroundFitMode.name) {
        mutableStateOf(uiState.standbyStyle.backgroundFitMode)
    }
    // After Apply stores, for example, scale 2.0, the key becomes 2.0 and the state is rebuilt
    // with that same value, so the preview does not jump.
    val scaleState = rememberSaveable(uiState.standbyStyle.backgroundScale) {
        mutableFloatStateOf(uiState.standbyStyle.backgroundScale)
    }
    val offsetXState = rememberSaveable(uiState.standbyStyle.backgroundOffsetX) {
        mutableFloatStateOf(uiState.standbyStyle.backgroundOffsetX)
    }
    val offsetYState = rememberSaveable(uiState.standbyStyle.backgroundOffsetY) {
        mutableFloatStateOf(uiState.standbyStyle.backgroundOffsetY)
    }
    val dimAlphaState = rememberSaveable(uiState.standbyStyle.backgroundDimAlpha) {
        mutableFloatStateOf(uiState.standbyStyle.backgroundDimAlpha)
    }

    // Opens the system document picker. A null result means the user cancelled, and no draft value
    // changes.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            // If the read grant cannot be made persistable, the failure is swallowed and the URI
            // is still kept in the draft.
            runCatching {
                // A persisted read grant lets the stored URI be opened again after the picker
                // result is gone.
                context.contentResolver.takePersistableUriPermission(
                    uri,
                    android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
            // Only the URI changes here. Scale, offsets, dim and fit mode keep their current
            // values for the new image.
            writeUri(uriState, uri.toString())
        }
    }

    // Rebuilt whenever uiState or any of the six locals changes, because their current values are
    // passed as keys. Only the preview payload uses it, so Clear, which sets the URI to "", shows
    // a pure black preview without touching stored settings.
    val draftState = remember(
        uiState,
        readUri(uriState),
        readFitMode(fitModeState),
        readFloat(scaleState),
        readFloat(offsetXState),
        readFloat(offsetYState),
        readFloat(dimAlphaState)
    ) {
        // The style follows the URI. A blank URI means PURE_BLACK and anything else means
        // CUSTOM_IMAGE, the same rule onApply applies.
        uiState.copy(
            standbyStyle = uiState.standbyStyle.copy(
                backgroundStyle = if (readUri(uriState).isNotBlank()) CoverBackgroundStyle.CUSTOM_IMAGE else CoverBackgroundStyle.PURE_BLACK,
                customBackgroundUri = readUri(uriState),
                backgroundFitMode = readFitMode(fitModeState),
                backgroundScale = readFloat(scaleState),
                backgroundOffsetX = readFloat(offsetXState),
                backgroundOffsetY = readFloat(offsetYState),
                backgroundDimAlpha = readFloat(dimAlphaState)
            )
        )
    }

    // Gestures multiply scale and clamp it to 1..4, so 3.5 × 1.5 = 5.25 is stored as 4. Pans add
    // to the offsets and clamp each to ±0.45. onApply reads the draft as it is at tap time,
    // persists it, then leaves via onBack.
    StandbyImageEditorScaffold(
        title = stringResource(R.string.background_editor_title),
        subtitle = stringResource(R.string.background_editor_subtitle),
        previewPayload = sampleStandbyPayload(draftState),
        imageUri = readUri(uriState),
        fitMode = readFitMode(fitModeState),
        scale = readFloat(scaleState),
        dimAlpha = readFloat(dimAlphaState),
        emptyHint = stringResource(R.string.background_editor_empty_hint),
        emptyDescription = stringResource(R.string.background_editor_empty_desc),
        pickButtonText = stringResource(R.string.background_editor_choose),
        replaceButtonText = stringResource(R.string.background_editor_replace),
        clearButtonText = stringResource(R.string.background_editor_clear),
        editingEnabled = canEditCustomBackground,
        lockedMessage = if (canEditCustomBackground) null else stringResource(R.string.standby_background_editor_locked_hint),
        onBack = onBack,
        onPickImage = { launcher.launch(arrayOf("image/*")) },
        onClearImage = {
            writeUri(uriState, "")
            writeFloat(scaleState, 1f)
            writeFloat(offsetXState, 0f)
            writeFloat(offsetYState, 0f)
            writeFloat(dimAlphaState, DEFAULT_BACKGROUND_EDITOR_DIM_ALPHA)
            writeFitMode(fitModeState, StandbyBackgroundFitMode.COVER)
        },
        onTransform = { panX, panY, zoom ->
            writeFloat(scaleState, (readFloat(scaleState) * zoom).coerceIn(MIN_STANDBY_IMAGE_EDITOR_SCALE, MAX_STANDBY_IMAGE_EDITOR_SCALE))
            writeFloat(offsetXState, (readFloat(offsetXState) + panX).coerceIn(MIN_STANDBY_IMAGE_EDITOR_OFFSET, MAX_STANDBY_IMAGE_EDITOR_OFFSET))
            writeFloat(offsetYState, (readFloat(offsetYState) + panY).coerceIn(MIN_STANDBY_IMAGE_EDITOR_OFFSET, MAX_STANDBY_IMAGE_EDITOR_OFFSET))
        },
        onFitModeChange = { mode ->
            writeFitMode(fitModeState, mode)
        },
        onScaleChange = { value ->
            writeFloat(scaleState, value)
        },
        onDimAlphaChange = { value ->
            writeFloat(dimAlphaState, value)
        },
        onResetViewport = {
            writeFloat(scaleState, 1f)
            writeFloat(offsetXState, 0f)
            writeFloat(offsetYState, 0f)
            writeFloat(dimAlphaState, DEFAULT_BACKGROUND_EDITOR_DIM_ALPHA)
            writeFitMode(fitModeState, StandbyBackgroundFitMode.COVER)
        },
        onApply = {
            model.setStandbyCustomBackgroundUri(readUri(uriState))
            model.setStandbyBackgroundStyle(
                if (readUri(uriState).isNotBlank()) CoverBackgroundStyle.CUSTOM_IMAGE else CoverBackgroundStyle.PURE_BLACK
            )
            model.updateStandbyBackgroundPresentation(
                fitMode = readFitMode(fitModeState),
                scale = readFloat(scaleState),
                offsetX = readFloat(offsetXState),
                offsetY = readFloat(offsetYState),
                dimAlpha = readFloat(dimAlphaState)
            )
            onBack()
        },
        modifier = modifier
    )
}
