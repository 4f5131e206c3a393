/*
 * Lets the user choose, position and dim an image for the analog standby dial, then save it. Each
 * setting is kept as a local draft, seeded from the view model's standby style. Every draft change
 * rebuilds a preview copy of the UI state, which StandbyImageEditorScaffold renders through
 * sampleStandbyPayload. Nothing reaches SettingsViewModel until Apply, which writes the image URI
 * first, then the presentation values, then calls onBack.
 */
package com.brateza.app.feature.settings

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brateza.app.R
import com.brateza.app.core.data.StandbyAnalogStyle
import com.brateza.app.core.data.StandbyBackgroundFitMode
import com.brateza.app.core.data.StandbyDisplayMode
import com.brateza.app.core.data.canEditAnalogDialImage

/**
 * Clear and Reset both restore this dim alpha, along with scale 1, zero offsets and COVER fit.
 * Only Clear also empties the image URI.
 */
private const val DEFAULT_ANALOG_DIAL_EDITOR_DIM_ALPHA = 0.18f

@Composable
fun StandbyAnalogDialEditorScreen(
  onBack: () -> Unit,
  modifier: Modifier = Modifier,
  model: SettingsViewModel = hiltViewModel(),
) {
  // Collected with lifecycle awareness, so a new standby style from the view model re-keys the
  // draft states below.
  val state by model.uiState.collectAsStateWithLifecycle()
  val context = LocalContext.current
  // When false, the scaffold gets editingEnabled false and the locked hint. A null lockedMessage
  // means the hint is hidden.
  val canEditAnalogDialImage = state.standbyUiAccess.canEditAnalogDialImage()
  // Keying rememberSaveable on the stored value keeps the draft through recomposition and
  // saved-state restore. The draft is replaced only when the stored value changes, for example
  // after Apply is saved.
  var analogDialImageUri by rememberSaveable(state.standbyStyle.analogDialImageUri) {
    mutableStateOf(state.standbyStyle.analogDialImageUri)
  }
  // Keyed on the enum name. Re-emitting the same mode leaves an edited draft untouched.
  var analogDialImageFitMode by rememberSaveable(state.standbyStyle.analogDialImageFitMode.name) {
    mutableStateOf(state.standbyStyle.analogDialImageFitMode)
  }
  var imageScale by rememberSaveable(state.standbyStyle.analogDialImageScale) {
    mutableFloatStateOf(state.standbyStyle.analogDialImageScale)
  }
  var imageOffsetX by rememberSaveable(state.standbyStyle.analogDialImageOffsetX) {
    mutableFloatStateOf(state.standbyStyle.analogDialImageOffsetX)
  }
  var imageOffsetY by rememberSaveable(state.standbyStyle.analogDialImageOffsetY) {
    mutableFloatStateOf(state.standbyStyle.analogDialImageOffsetY)
  }
  var imageDimAlpha by rememberSaveable(state.standbyStyle.analogDialImageDimAlpha) {
    mutableFloatStateOf(state.standbyStyle.analogDialImageDimAlpha)
  }
  // A cancelled picker returns null, which leaves the current draft URI unchanged.
  val launcher =
    rememberLauncherForActivityResult(
      contract = ActivityResultContracts.OpenDocument(),
    ) { uri: Uri? ->
      if (uri != null) {
        // Providers that do not offer persistable grants make this call throw a SecurityException.
        // runCatching discards the exception, so the URI is still kept as the draft.
        runCatching {
          context.contentResolver.takePersistableUriPermission(
            uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION,
          )
        }
        // Stored as a string to match the style field. Fit, scale, offset and dim drafts carry
        // over to the new image unchanged.
        analogDialImageUri = uri.toString()
      }
    }
  // Keyed on the collected state and all six drafts, so the preview copy is rebuilt only when one
  // of them changes.
  val previewState =
    remember(
      state,
      analogDialImageUri,
      analogDialImageFitMode,
      imageScale,
      imageOffsetX,
      imageOffsetY,
      imageDimAlpha,
    ) {
      // Forces ANALOG display with the MASCOT style so the preview shows the dial even when the
      // user's saved mode differs. This copy is never written back to the view model.
      state.copy(
        standbyStyle =
          state.standbyStyle.copy(
            displayMode = StandbyDisplayMode.ANALOG,
            analogStyle = StandbyAnalogStyle.MASCOT,
            analogDialImageUri = analogDialImageUri,
            analogDialImageFitMode = analogDialImageFitMode,
            analogDialImageScale = imageScale,
            analogDialImageOffsetX = imageOffsetX,
            analogDialImageOffsetY = imageOffsetY,
            analogDialImageDimAlpha = imageDimAlpha,
          ),
      )
    }
  // Gestures clamp scale to 1..4 and offsets to ±0.45, e.g. scale 3 with zoom 2 stays at 4. Clear
  // and Reset change drafts only; Apply writes the URI, then presentation, then leaves.
  StandbyImageEditorScaffold(
    title = stringResource(R.string.dial_editor_title),
    subtitle = stringResource(R.string.dial_editor_subtitle),
    previewPayload = sampleStandbyPayload(previewState),
    imageUri = analogDialImageUri,
    fitMode = analogDialImageFitMode,
    scale = imageScale,
    dimAlpha = imageDimAlpha,
    emptyHint = stringResource(R.string.dial_editor_empty_hint),
    emptyDescription = stringResource(R.string.dial_editor_empty_desc),
    pickButtonText = stringResource(R.string.dial_editor_choose),
    replaceButtonText = stringResource(R.string.dial_editor_replace),
    clearButtonText = stringResource(R.string.dial_editor_clear),
    editingEnabled = canEditAnalogDialImage,
    lockedMessage =
      if (canEditAnalogDialImage) null else stringResource(R.string.standby_dial_editor_locked_hint),
    onBack = onBack,
    onPickImage = { launcher.launch(arrayOf("image/*")) },
    onClearImage = {
      analogDialImageUri = ""
      imageScale = 1f
      imageOffsetX = 0f
      imageOffsetY = 0f
      imageDimAlpha = DEFAULT_ANALOG_DIAL_EDITOR_DIM_ALPHA
      analogDialImageFitMode = StandbyBackgroundFitMode.COVER
    },
    onTransform = { panX, panY, zoom ->
      imageScale = (imageScale * zoom).coerceIn(MIN_STANDBY_IMAGE_EDITOR_SCALE, MAX_STANDBY_IMAGE_EDITOR_SCALE)
      imageOffsetX = (imageOffsetX + panX).coerceIn(MIN_STANDBY_IMAGE_EDITOR_OFFSET, MAX_STANDBY_IMAGE_EDITOR_OFFSET)
      imageOffsetY = (imageOffsetY + panY).coerceIn(MIN_STANDBY_IMAGE_EDITOR_OFFSET, MAX_STANDBY_IMAGE_EDITOR_OFFSET)
    },
    onFitModeChange = { analogDialImageFitMode = it },
    onScaleChange = { imageScale = it },
    onDimAlphaChange = { imageDimAlpha = it },
    onResetViewport = {
      imageScale = 1f
      imageOffsetX = 0f
      imageOffsetY = 0f
      imageDimAlpha = DEFAULT_ANALOG_DIAL_EDITOR_DIM_ALPHA
      analogDialImageFitMode = StandbyBackgroundFitMode.COVER
    },
    onApply = {
      model.setStandbyAnalogDialImageUri(analogDialImageUri)
      model.updateStandbyAnalogDialPresentation(
        fitMode = analogDialImageFitMode,
        scale = imageScale,
        offsetX = imageOffsetX,
        offsetY = imageOffsetY,
        dimAlpha = imageDimAlpha,
      )
      onBack()
    },
    modifier = modifier,
  )
}
