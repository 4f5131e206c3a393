/*
 * Builds the four cover-window settings screens for standby, call, notification and media, each
 * wrapping its panel content in SettingsPageLayout and a SmartWindowPanel. Every screen collects
 * SettingsViewModel.uiState with the lifecycle, resolves its string titles up front and passes the
 * state and view model into a panel composable, which writes changes back through the view model.
 * Panels report a locked feature through a callback that sets a saveable name, and
 * SettingsVipLockedDialog reads that name, with onDismiss setting it back to null. The standby
 * screen also keeps local slider drafts, a document picker for the dial image and effects that fix
 * up stored values.
 */
package com.brateza.app.feature.settings

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brateza.app.R
import com.brateza.app.core.data.CoverBackgroundStyle
import com.brateza.app.core.data.MediaLayoutStyle
import com.brateza.app.core.overlay.CoverViewportPreviewMode
import com.brateza.app.core.ui.SmartWindowPanel
import kotlin.math.abs

/**
 * Navigation callbacks for the background editor, analog dial editor and mechanical tuning are
 * passed straight into standbyUiScreenColumnContent, and onBack goes to the page layout.
 */
@Composable
fun StandbyUiScreen(
    onBack: () -> Unit,
    onBackgroundEditorClick: () -> Unit,
    onAnalogDialEditorClick: () -> Unit,
    onMechanicalDialTuningClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    // Every later value on this screen comes from this snapshot, so any write through the view
    // model reaches it here again on recomposition.
    val stateHolder = viewModel.uiState.collectAsStateWithLifecycle()
    val state by stateHolder
    val context = LocalContext.current
    // The panel sets this name through the lockedFeatureName holder and the dialog's dismiss
    // resets it to null. Because it is saveable, the value survives configuration changes.
    val lockedHolder = rememberSaveable { mutableStateOf<String?>(null) }
    var lockedFeatureName by lockedHolder
    val standbyBackgroundTitle = stringResource(R.string.standby_customize_window_background)
    val standbyDisplayModesTitle = stringResource(R.string.settings_profile_vip_standby_display_modes)
    val standbyTimeFormatTitle = stringResource(R.string.standby_time_format)
    val standbyDigitalStyleTitle = stringResource(R.string.standby_digital_style)
    val minimalTypographyTitle = stringResource(R.string.minimal_typography_title)
    val standbySecondTimeZoneTitle = stringResource(R.string.standby_second_time_zone)
    val activeMinuteTitle = stringResource(R.string.active_minute_title)
    val duoRingColorsTitle = stringResource(R.string.duo_ring_colors_title)
    val standbyAnalogStyleTitle = stringResource(R.string.standby_analog_style)
    val standbyMechanicalTuningTitle = stringResource(R.string.standby_open_mechanical_tuning)
    val standbyDialImageTitle = stringResource(R.string.standby_edit_dial_image)
    // The drafts hold slider values locally so the preview follows the slider before the stored
    // style catches up. Null means no edit is pending.
    val minimalTextScaleDraftHolder = rememberSaveable { mutableStateOf<Float?>(null) }
    var minimalTextScaleDraft by minimalTextScaleDraftHolder
    val activeDigitTextScaleDraftHolder = rememberSaveable { mutableStateOf<Float?>(null) }
    var activeDigitTextScaleDraft by activeDigitTextScaleDraftHolder
    // A pending draft wins over the stored value. With draft 1.3 and stored 1.0 the effective
    // value is 1.3, and with a null draft it is 1.0.
    val effectiveMinimalTextScale = minimalTextScaleDraft ?: state.standbyStyle.minimalTextScale
    val effectiveActiveDigitTextScale = activeDigitTextScaleDraft ?: state.standbyStyle.activeDigitTextScale
    // The effective scales are keys alongside state, so moving a slider rebuilds the preview
    // payload even though state has not changed yet.
    val payload = remember(
        state,
        effectiveMinimalTextScale,
        effectiveActiveDigitTextScale,
    ) {
        // The sample payload is built from the stored state, and then only the two text scales in
        // its standby style are replaced with the effective values.
        sampleStandbyPayload(state).copy(
            standbyStyle = state.standbyStyle.copy(
                minimalTextScale = effectiveMinimalTextScale,
                activeDigitTextScale = effectiveActiveDigitTextScale,
            ),
        )
    }
    // OpenDocument hands back null when the user cancels, so nothing is stored in that case.
    val analogDialPicker = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument(),
    ) { uri ->
        if (uri != null) {
            // Any exception from taking the persistable read grant is discarded, and the URI is
            // still saved afterwards.
            runCatching {
                context.contentResolver.takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION,
                )
            }
            // The URI goes to the view model as its string form.
            viewModel.setStandbyAnalogDialImageUri(uri.toString())
        }
    }
    // Standby only supports a pure black or a custom image background.
    LaunchedEffect(state.standbyStyle.backgroundStyle) {
        // The effect is keyed on the background style, so it runs on the first composition and
        // after every change. Any style other than the two allowed ones is overwritten with
        // PURE_BLACK.
        if (state.standbyStyle.backgroundStyle != CoverBackgroundStyle.PURE_BLACK &&
            state.standbyStyle.backgroundStyle != CoverBackgroundStyle.CUSTOM_IMAGE
        ) {
            viewModel.setStandbyBackgroundStyle(CoverBackgroundStyle.PURE_BLACK)
        }
    }
    LaunchedEffect(state.standbyStyle.clockStyle) {
    }
    // Drop the local draft once the stored value has caught up with it.
    LaunchedEffect(state.standbyStyle.minimalTextScale) {
        // A tolerance of 0.0001 absorbs float rounding. With a draft of 1.25 and a stored value of
        // 1.25001 the difference is below the tolerance, so the draft is cleared. If the stored
        // value is still 1.0, the draft stays and the slider keeps showing 1.25.
        if (minimalTextScaleDraft?.let { abs(it - state.standbyStyle.minimalTextScale) < 0.0001f } == true) {
            minimalTextScaleDraft = null
        }
    }
    LaunchedEffect(state.standbyStyle.activeDigitTextScale) {
        // This mirrors the minimal scale check for the active digit scale and uses the same
        // tolerance.
        if (activeDigitTextScaleDraft?.let { abs(it - state.standbyStyle.activeDigitTextScale) < 0.0001f } == true) {
            activeDigitTextScaleDraft = null
        }
    }
    SettingsPageLayout(
        title = stringResource(R.string.standby_ui_title),
        subtitle = stringResource(R.string.standby_ui_subtitle),
        modifier = modifier,
        onBack = onBack,
    ) {
        SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surface) {
            // The panel gets setters for both drafts rather than the draft states themselves, so
            // only this screen owns them. It also receives the launcher, so the panel decides when
            // to open the picker.
            standbyUiScreenColumnContent(
                viewModel = viewModel,
                uiState = stateHolder,
                previewPayload = payload,
                analogDialPicker = analogDialPicker,
                minimalTextScaleDraft = minimalTextScaleDraftHolder,
                activeDigitTextScaleDraft = activeDigitTextScaleDraftHolder,
                effectiveMinimalTextScale = effectiveMinimalTextScale,
                effectiveActiveDigitTextScale = effectiveActiveDigitTextScale,
                onMechanicalDialTuningClick = onMechanicalDialTuningClick,
                onBackgroundEditorClick = onBackgroundEditorClick,
                onAnalogDialEditorClick = onAnalogDialEditorClick,
                lockedFeatureName = lockedHolder,
                standbyBackgroundTitle = standbyBackgroundTitle,
                minimalTypographyTitle = minimalTypographyTitle,
                activeMinuteTitle = activeMinuteTitle,
                standbyDisplayModesTitle = standbyDisplayModesTitle,
                standbyTimeFormatTitle = standbyTimeFormatTitle,
                standbyDigitalStyleTitle = standbyDigitalStyleTitle,
                standbyAnalogStyleTitle = standbyAnalogStyleTitle,
                standbyDialImageTitle = standbyDialImageTitle,
                standbyMechanicalTuningTitle = standbyMechanicalTuningTitle,
                standbySecondTimeZoneTitle = standbySecondTimeZoneTitle,
                duoRingColorsTitle = duoRingColorsTitle,
            )(this)
        }
    }
    // The dialog sits outside the page layout so it is composed after it. It gets the current name
    // and the activation VIP level name from state.
    SettingsVipLockedDialog(
        featureName = lockedFeatureName,
        vipLevelName = state.activationVipLevelName,
        onDismiss = { lockedFeatureName = null },
    )
}

/**
 * This screen has a fixed preview above its panel, and the panel only takes the lock callback, two
 * titles, the view model and the state.
 */
@Composable
fun CallUiScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    val stateHolder = viewModel.uiState.collectAsStateWithLifecycle()
    val state by stateHolder
    val context = LocalContext.current
    val lockedHolder = rememberSaveable { mutableStateOf<String?>(null) }
    var lockedFeatureName by lockedHolder
    val callLayoutTitle = stringResource(R.string.call_layout)
    val callContactAvatarTitle = stringResource(R.string.call_contact_avatar)
    SettingsPageLayout(
        title = stringResource(R.string.call_ui_title),
        subtitle = stringResource(R.string.call_ui_subtitle),
        modifier = modifier,
        onBack = onBack,
    ) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The preview is built from the context and the current state. The empty title and the
            // CALL preview mode make it show the call layout.
            PreviewCard(
                payload = sampleCallPayload(context, state),
                title = "",
                previewMode = CoverViewportPreviewMode.CALL,
            )
        }
        SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surface) {
            CallUiScreen(
                uiState = stateHolder,
                viewModel = viewModel,
                lockedFeatureName = lockedHolder,
                callLayoutTitle = callLayoutTitle,
                callContactAvatarTitle = callContactAvatarTitle,
            )
        }
    }
    // This is the same lock dialog wiring as on the standby screen.
    SettingsVipLockedDialog(
        featureName = lockedFeatureName,
        vipLevelName = state.activationVipLevelName,
        onDismiss = { lockedFeatureName = null },
    )
}

/**
 * The structure follows the call screen, with a notification sample payload and NOTIFICATION
 * preview mode.
 */
@Composable
fun NotificationUiScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    val stateHolder = viewModel.uiState.collectAsStateWithLifecycle()
    val state by stateHolder
    val context = LocalContext.current
    val lockedHolder = rememberSaveable { mutableStateOf<String?>(null) }
    var lockedFeatureName by lockedHolder
    val notificationLayoutTitle = stringResource(R.string.notification_layout)
    val notificationFontScaleTitle = stringResource(R.string.notification_font_scale)
    SettingsPageLayout(
        title = stringResource(R.string.notification_ui_title),
        subtitle = stringResource(R.string.notification_ui_subtitle),
        modifier = modifier,
        onBack = onBack,
    ) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The payload is rebuilt from the current state, so layout and font scale changes made
            // in the panel show up in this preview.
            PreviewCard(
                payload = sampleNotificationPayload(context, state),
                title = "",
                previewMode = CoverViewportPreviewMode.NOTIFICATION,
            )
        }
        SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surface) {
            NotificationUiScreenContent(
                uiState = stateHolder,
                viewModel = viewModel,
                lockedFeatureName = lockedHolder,
                notificationLayoutTitle = notificationLayoutTitle,
                notificationFontScaleTitle = notificationFontScaleTitle,
            )
        }
    }
    SettingsVipLockedDialog(
        featureName = lockedFeatureName,
        vipLevelName = state.activationVipLevelName,
        onDismiss = { lockedFeatureName = null },
    )
}

/**
 * The media screen has no top preview card, and the panel gets the resolved settings group so it
 * knows which group is selected.
 */
@Composable
fun MediaUiScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    val stateHolder = viewModel.uiState.collectAsStateWithLifecycle()
    val state by stateHolder
    val context = LocalContext.current
    val lockedHolder = rememberSaveable { mutableStateOf<String?>(null) }
    var lockedFeatureName by lockedHolder
    val mediaCoverGroupTitle = stringResource(R.string.media_cover_group)
    val mediaRhythmGroupTitle = stringResource(R.string.media_rhythm_group)
    val mediaUiTitle = stringResource(R.string.media_ui_title)
    // The group is keyed on the layout style, so it is only recomputed when that style changes.
    val selectedMediaGroup = remember(state.mediaStyle.layoutStyle) {
        resolveMediaSettingsGroup(state.mediaStyle.layoutStyle)
    }
    SettingsPageLayout(
        title = stringResource(R.string.media_ui_title),
        subtitle = stringResource(R.string.media_ui_subtitle),
        modifier = modifier,
        onBack = onBack,
    ) {
        SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surface) {
            MediaUiScreenColumnContent(
                currentMediaGroup = selectedMediaGroup,
                mediaCoverGroupTitle = mediaCoverGroupTitle,
                mediaRhythmGroupTitle = mediaRhythmGroupTitle,
                uiState = stateHolder,
                lockedFeatureName = lockedHolder,
                viewModel = viewModel,
                mediaUiTitle = mediaUiTitle,
            )
        }
    }
    SettingsVipLockedDialog(
        featureName = lockedFeatureName,
        vipLevelName = state.activationVipLevelName,
        onDismiss = { lockedFeatureName = null },
    )
}

/**
 * A layout counts as rhythm only when isMediaRhythmLayout returns true. Every other layout style
 * falls back to COVER.
 */
private fun resolveMediaSettingsGroup(layoutStyle: MediaLayoutStyle): MediaSettingsGroup =
    if (isMediaRhythmLayout(layoutStyle)) MediaSettingsGroup.RHYTHM else MediaSettingsGroup.COVER
