/*
 * Builds the standby-screen part of the settings page as one column whose controls depend on the
 * stored standby style and on what the current access level allows. The returned lambda reads the
 * UI state each time it composes. It first shows a background editor button and a display-mode
 * selector, then switches on the display mode to show either digital or analog options, with extra
 * sections for particular clock or analog styles. Edits go straight to the settings view model.
 * Actions that access does not permit do not run; they write a section title into the shared
 * locked-feature state instead.
 */
package com.brateza.app.feature.settings

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brateza.app.R
import com.brateza.app.core.data.StandbyAnalogStyle
import com.brateza.app.core.data.StandbyBackgroundFitMode
import com.brateza.app.core.data.StandbyClockStyle
import com.brateza.app.core.data.StandbyDisplayMode
import com.brateza.app.core.data.StandbyTimeZoneCatalog
import com.brateza.app.core.data.canEditActiveDigitStyle
import com.brateza.app.core.data.canEditAnalogDialImage
import com.brateza.app.core.data.canEditColorDuoStyle
import com.brateza.app.core.data.canEditCustomBackground
import com.brateza.app.core.data.canEditMinimalTypography
import com.brateza.app.core.data.canEditSecondTimeZone
import com.brateza.app.core.data.canTuneMechanicalDial
import com.brateza.app.core.data.supportsAnalogStyle
import com.brateza.app.core.data.supportsClockStyle
import com.brateza.app.core.data.supportsDisplayMode
import com.brateza.app.core.overlay.CoverHostPayload
import com.brateza.app.core.ui.SmartFilledButton
import com.brateza.app.core.ui.SmartOutlinedButton
import com.brateza.app.core.ui.SmartWindowBadgeTone
import com.brateza.app.core.ui.StatusBadge

/**
 * Returns a composable lambda rather than drawing directly, so none of the uiState reads inside
 * happen until a ColumnScope invokes that lambda. The title strings passed in are used two ways:
 * as button labels and as the value written to lockedFeatureName when a locked control is tapped.
 * The caller supplies the effective text scales and the two draft states, and these together keep
 * slider changes local until the drag finishes.
 */
@Composable
internal fun standbyUiScreenColumnContent(
    viewModel: SettingsViewModel,
    uiState: State<SettingsUiState>,
    previewPayload: CoverHostPayload,
    analogDialPicker: ManagedActivityResultLauncher<Array<String>, Uri?>,
    minimalTextScaleDraft: MutableState<Float?>,
    activeDigitTextScaleDraft: MutableState<Float?>,
    effectiveMinimalTextScale: Float,
    effectiveActiveDigitTextScale: Float,
    onMechanicalDialTuningClick: () -> Unit,
    onBackgroundEditorClick: () -> Unit,
    onAnalogDialEditorClick: () -> Unit,
    lockedFeatureName: MutableState<String?>,
    standbyBackgroundTitle: String,
    minimalTypographyTitle: String,
    activeMinuteTitle: String,
    standbyDisplayModesTitle: String,
    standbyTimeFormatTitle: String,
    standbyDigitalStyleTitle: String,
    standbyAnalogStyleTitle: String,
    standbyDialImageTitle: String,
    standbyMechanicalTuningTitle: String,
    standbySecondTimeZoneTitle: String,
    duoRingColorsTitle: String
): @Composable ColumnScope.() -> Unit = {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Read once per composition and captured by both the click handler and the modifier below,
        // so the dimming and the click behaviour always agree.
        val canEditCustomBackground = uiState.value.standbyUiAccess.canEditCustomBackground()
        // A locked button still takes clicks. It is drawn at reduced alpha, and a tap records the
        // background title as the locked feature instead of opening the editor.
        SmartFilledButton(
            onClick = { if (canEditCustomBackground) onBackgroundEditorClick() else lockedFeatureName.value = standbyBackgroundTitle },
            modifier = Modifier.fillMaxWidth().alpha(if (canEditCustomBackground) 1f else 0.58f)
        ) { Text(standbyBackgroundTitle) }

        // Every StandbyDisplayMode entry is listed, and availability is checked per option. A mode
        // the access level does not support can be shown but not chosen, and choosing it reports
        // the display-modes title as locked.
        StandbyDisplayModeSelector(
            mode = uiState.value.standbyStyle.displayMode,
            options = StandbyDisplayMode.entries.toList(),
            enabled = uiState.value.standbyUiAccess.uiEnabled,
            optionEnabled = { mode -> uiState.value.standbyUiAccess.supportsDisplayMode(mode) },
            onDisabledSelect = { lockedFeatureName.value = standbyDisplayModesTitle },
            onSelect = viewModel::setStandbyDisplayMode
        )

        // Only the branch for the stored mode is composed. A mode change made through the selector
        // above takes effect here on the next recomposition, once uiState holds the new value.
        when (uiState.value.standbyStyle.displayMode) {
            // Within the digital branch each optional section below compares clockStyle with a
            // different single value, so at most one of them appears.
            StandbyDisplayMode.DIGITAL -> {
                Text(stringResource(R.string.standby_time_format), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                // The time format selector is gated by its own timeFormatEnabled flag, not by
                // uiEnabled like the style selectors.
                StandbyClockFormatSelector(
                    format = uiState.value.standbyStyle.clockFormat,
                    enabled = uiState.value.standbyUiAccess.timeFormatEnabled,
                    onDisabledSelect = { lockedFeatureName.value = standbyTimeFormatTitle },
                    onSelect = viewModel::setStandbyClockFormat
                )
                Text(stringResource(R.string.standby_digital_style), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                // The same remote config and preview style are passed as the preview inputs to
                // each option, so the options are shown against the same preview data.
                StandbyClockStyleSelector(
                    style = uiState.value.standbyStyle.clockStyle,
                    options = StandbyClockStyle.entries.toList(),
                    previewRemoteConfig = uiState.value.coverWindowRemoteConfig,
                    previewStyle = previewPayload.standbyStyle,
                    enabled = uiState.value.standbyUiAccess.uiEnabled,
                    optionEnabled = { uiState.value.standbyUiAccess.supportsClockStyle(it) },
                    onDisabledSelect = { lockedFeatureName.value = standbyDigitalStyleTitle },
                    onSelect = viewModel::setStandbyClockStyle
                )
                if (uiState.value.standbyStyle.clockStyle == StandbyClockStyle.MINIMAL) {
                    // Scale changes only update the local draft while dragging. When the drag
                    // finishes, the draft is sent to the view model, and nothing is sent if the
                    // draft is still null. The section is fed effectiveMinimalTextScale from the
                    // caller, not the draft itself.
                    StandbyMinimalTypographySection(
                        selectedWeight = uiState.value.standbyStyle.minimalTextWeight,
                        scale = effectiveMinimalTextScale,
                        enabled = uiState.value.standbyUiAccess.canEditMinimalTypography(),
                        onClick = { lockedFeatureName.value = minimalTypographyTitle },
                        onWeightSelect = viewModel::setStandbyMinimalTextWeight,
                        onScaleChange = { minimalTextScaleDraft.value = it },
                        onScaleChangeFinished = { minimalTextScaleDraft.value?.let(viewModel::setStandbyMinimalTextScale) }
                    )
                }
                // The second time zone picker applies only to the CITY_DUAL style.
                if (uiState.value.standbyStyle.clockStyle == StandbyClockStyle.CITY_DUAL) {
                    // If the stored roamingTimeZoneId matches no catalog entry, the first option
                    // is shown as selected. For example, a stored id that has since left the
                    // catalog displays option one without writing it back. If the catalog were
                    // empty, first() would throw. A selection stores only the option's zoneId.
                    ChoiceSection(
                        title = stringResource(R.string.standby_second_time_zone),
                        options = StandbyTimeZoneCatalog.options,
                        selected = StandbyTimeZoneCatalog.options.firstOrNull { it.zoneId == uiState.value.standbyStyle.roamingTimeZoneId }
                            ?: StandbyTimeZoneCatalog.options.first(),
                        label = { stringResource(it.labelResId) },
                        selectable = uiState.value.standbyUiAccess.canEditSecondTimeZone(),
                        onBlockedSelect = { lockedFeatureName.value = standbySecondTimeZoneTitle },
                        onSelect = { selectedOption -> viewModel.setStandbyRoamingTimeZoneId(selectedOption.zoneId) }
                    )
                }
                // The active-minute section applies only to DIGITAL_ACTIVE. It pairs a minute
                // colour choice with a text scale slider.
                if (uiState.value.standbyStyle.clockStyle == StandbyClockStyle.DIGITAL_ACTIVE) {
                    // The text scale uses the same draft-then-commit pattern as the minimal
                    // typography slider, but with its own draft state. Colour picks go straight to
                    // the view model.
                    StandbyActiveMinuteColorSection(
                        selectedColor = uiState.value.standbyStyle.activeDigitMinuteColor,
                        textScale = effectiveActiveDigitTextScale,
                        enabled = uiState.value.standbyUiAccess.canEditActiveDigitStyle(),
                        onClick = { lockedFeatureName.value = activeMinuteTitle },
                        onColorSelect = viewModel::setStandbyActiveDigitMinuteColor,
                        onTextScaleChange = { activeDigitTextScaleDraft.value = it },
                        onTextScaleChangeFinished = { activeDigitTextScaleDraft.value?.let(viewModel::setStandbyActiveDigitTextScale) }
                    )
                }
                // Here the locked-feature handler is named onColorSelect, while the real upper and
                // lower colour setters are passed separately.
                if (uiState.value.standbyStyle.clockStyle == StandbyClockStyle.COLOR_DUO) {
                    StandbyDuoRingColorSection(
                        upperColor = uiState.value.standbyStyle.colorDuoUpperRingColor,
                        lowerColor = uiState.value.standbyStyle.colorDuoLowerRingColor,
                        colorSelectEnabled = uiState.value.standbyUiAccess.canEditColorDuoStyle(),
                        onColorSelect = { lockedFeatureName.value = duoRingColorsTitle },
                        onUpperColorSelect = viewModel::setStandbyColorDuoUpperRingColor,
                        onLowerColorSelect = viewModel::setStandbyColorDuoLowerRingColor
                    )
                }
            }
            // The analog branch shows the analog style grid, then a tuning button for ORBIT or the
            // dial image controls for MASCOT.
            StandbyDisplayMode.ANALOG -> {
                Text(stringResource(R.string.standby_analog_style), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                // Analog styles follow the same rule as digital ones. Every entry is shown,
                // per-option support is checked, and a blocked choice reports the analog style
                // title.
                StandbyAnalogStyleShortLabelGridSelector(
                    style = uiState.value.standbyStyle.analogStyle,
                    options = StandbyAnalogStyle.entries.toList(),
                    previewRemoteConfig = uiState.value.coverWindowRemoteConfig,
                    previewStyle = previewPayload.standbyStyle,
                    enabled = uiState.value.standbyUiAccess.uiEnabled,
                    optionEnabled = { uiState.value.standbyUiAccess.supportsAnalogStyle(it) },
                    onDisabledSelect = { lockedFeatureName.value = standbyAnalogStyleTitle },
                    onSelect = viewModel::setStandbyAnalogStyle
                )
                // Mechanical dial tuning is offered only for the ORBIT analog style.
                if (uiState.value.standbyStyle.analogStyle == StandbyAnalogStyle.ORBIT) {
                    val canTuneMechanicalDial = uiState.value.standbyUiAccess.canTuneMechanicalDial()
                    // The access check is captured before the button so the click and the alpha
                    // use the same result. A locked tap records the tuning title rather than
                    // opening tuning.
                    SmartOutlinedButton(
                        onClick = {
                            if (canTuneMechanicalDial) {
                                onMechanicalDialTuningClick()
                            } else {
                                lockedFeatureName.value = standbyMechanicalTuningTitle
                            }
                        },
                        modifier = Modifier.fillMaxWidth().alpha(if (canTuneMechanicalDial) 1f else 0.58f)
                    ) { Text(standbyMechanicalTuningTitle) }
                }
                // The dial image heading, editor button and status badge appear only for the
                // MASCOT style.
                if (uiState.value.standbyStyle.analogStyle == StandbyAnalogStyle.MASCOT) {
                    Text(stringResource(R.string.standby_dial_image), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                    // The editor button is gated by this check and follows the same dim-and-report
                    // pattern as the other locked buttons.
                    val canEditAnalogDialImage = uiState.value.standbyUiAccess.canEditAnalogDialImage()
                    SmartOutlinedButton(
                        onClick = { if (canEditAnalogDialImage) onAnalogDialEditorClick() else lockedFeatureName.value = standbyDialImageTitle },
                        modifier = Modifier.fillMaxWidth().alpha(if (canEditAnalogDialImage) 1f else 0.58f)
                    ) { Text(standbyDialImageTitle) }
                    if (false) {
                        SmartOutlinedButton(onClick = { analogDialPicker.launch(arrayOf("image/*")) }) { }
                    }
                    if (false) {
                        SmartOutlinedButton(
                            onClick = {
                                viewModel.setStandbyAnalogDialImageUri("")
                                viewModel.updateStandbyAnalogDialPresentation(StandbyBackgroundFitMode.COVER, 1f, 0f, 0f, 0.18f)
                            }
                        ) { }
                    }
                    // The badge reflects the stored dial image URI. A URI with any non-whitespace
                    // text shows the custom-image badge, while an empty or whitespace-only value
                    // shows the built-in artwork badge.
                    StatusBadge(
                        text = if (uiState.value.standbyStyle.analogDialImageUri.isNotBlank()) {
                            stringResource(R.string.standby_custom_image_active_badge)
                        } else {
                            stringResource(R.string.standby_builtin_diy_artwork_badge)
                        },
                        tone = SmartWindowBadgeTone.Info
                    )
                }
            }
        }
    }
}
