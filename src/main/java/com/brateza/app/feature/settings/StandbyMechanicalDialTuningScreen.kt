/*
 * Lets the user tune the standby mechanical dial's ring and its hand and cap colors, with a live
 * preview beside the controls. The screen reads settings state from the view model and turns the
 * stored dial style into a MechanicalDialSpec. The content composable keeps a local copy of that
 * spec so that ring taps and color picks show at once. Each edit updates that copy and is handed
 * back up, converted to a style, to the view model. Width picks one of two layouts. Both layouts
 * wire the same three panels, and the controls stay disabled when the access state does not allow
 * tuning.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brateza.app.R
import com.brateza.app.core.data.StandbyAnalogStyle
import com.brateza.app.core.data.StandbyDisplayMode
import com.brateza.app.core.data.canTuneMechanicalDial
import com.brateza.app.core.overlay.CoverHostPayload
import com.brateza.app.core.overlay.CoverViewportPreviewMode
import com.brateza.app.core.overlay.MechanicalDialSpec
import com.brateza.app.core.overlay.toMechanicalDialSpec
import com.brateza.app.core.overlay.toStandbyMechanicalDialStyle
import com.brateza.app.core.ui.SmartWindowPanel
import com.brateza.app.core.ui.SmartWindowTheme
import com.brateza.app.core.ui.smartClickable

@Composable
fun StandbyMechanicalDialTuningScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    model: SettingsViewModel = hiltViewModel()
) {
    // Lifecycle-aware collection, so every settings change recomposes the screen with a fresh
    // spec, preview payload and enabled flag.
    val state by model.uiState.collectAsStateWithLifecycle()
    // The spec goes down and the edited spec comes back through onApplySpec. The mapping in each
    // direction goes through the toMechanicalDialSpec and toStandbyMechanicalDialStyle extensions.
    StandbyMechanicalDialTuningContent(
        onBack = onBack,
        spec = state.standbyStyle.mechanicalDialStyle.toMechanicalDialSpec(),
        previewPayload = remember(state) {
            sampleStandbyPayload(
                state.copy(
                    standbyStyle = state.standbyStyle.copy(
                        displayMode = StandbyDisplayMode.ANALOG,
                        analogStyle = StandbyAnalogStyle.ORBIT
                    )
                )
            )
        },
        tuningEnabled = state.standbyUiAccess.canTuneMechanicalDial(),
        onApplySpec = { spec -> model.setStandbyMechanicalDialStyle(spec.toStandbyMechanicalDialStyle()) },
        modifier = modifier
    )
}

@Composable
internal fun StandbyMechanicalDialTuningContent(
    onBack: () -> Unit,
    spec: MechanicalDialSpec,
    previewPayload: CoverHostPayload,
    tuningEnabled: Boolean,
    onApplySpec: (MechanicalDialSpec) -> Unit,
    modifier: Modifier = Modifier
) {
    // Local working copy that drives the preview and the selection highlights without waiting for
    // the view model to emit. remember has no key, so it takes the spec only on first composition.
    var localSpec by remember { mutableStateOf(spec) }

    // Re-syncs the local copy whenever the upstream spec changes, for example after the view model
    // saves or normalises it. Without this, the local copy would stay at its first value.
    LaunchedEffect(spec) { localSpec = spec }

    SettingsPageLayout(
        title = stringResource(R.string.mechanical_dial_tuning_title),
        subtitle = stringResource(R.string.mechanical_dial_tuning_subtitle),
        modifier = modifier,
        onBack = onBack
    ) {
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            // Below 720dp the panels stack. At the 412dp preview width this gives one column, and
            // at 1040dp it gives a preview column beside a controls column.
            val compact = maxWidth < 720.dp
            if (compact) {
                Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    MechanicalDialPreviewPanel(localSpec, previewPayload)
                    // The state write comes before the callback, so onApplySpec(localSpec) reads
                    // the copy that already holds the new ring.
                    MechanicalDialRingSelectionPanel(
                        selectedOption = localSpec.ringOption,
                        enabled = tuningEnabled,
                        onOptionSelect = { ring ->
                            localSpec = localSpec.copy(ringOption = ring)
                            onApplySpec(localSpec)
                        }
                    )
                    // The color panel builds a complete new spec, so the local copy is replaced
                    // whole rather than patched field by field.
                    MechanicalDialHandColorPanel(
                        spec = localSpec,
                        enabled = tuningEnabled,
                        onSpecChange = {
                            localSpec = it
                            onApplySpec(it)
                        }
                    )
                }
            } else {
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    // Equal weights split the width in half, for example about 512dp per column at
                    // 1040dp wide before the 16dp gap.
                    Column(modifier = Modifier.weight(1f)) {
                        MechanicalDialPreviewPanel(localSpec, previewPayload)
                    }
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        MechanicalDialRingSelectionPanel(
                            selectedOption = localSpec.ringOption,
                            enabled = tuningEnabled,
                            onOptionSelect = { ring ->
                                localSpec = localSpec.copy(ringOption = ring)
                                onApplySpec(localSpec)
                            }
                        )
                        MechanicalDialHandColorPanel(
                            spec = localSpec,
                            enabled = tuningEnabled,
                            onSpecChange = {
                                localSpec = it
                                onApplySpec(it)
                            }
                        )
                    }
                }
            }
        }
    }
}

@Composable
internal fun MechanicalDialPreviewPanel(
    spec: MechanicalDialSpec,
    previewPayload: CoverHostPayload
) {
    // Shows the local spec rather than the saved one, so it reflects an edit in the same frame as
    // the tap.
    SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surface) {
        Text(
            text = stringResource(R.string.mechanical_dial_preview_title),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold
        )
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The payload is copied again with the spec's style swapped in. The preview then
            // follows localSpec while the payload's other fields stay as the screen supplied them.
            PreviewCard(
                payload = previewPayload.copy(
                    standbyStyle = previewPayload.standbyStyle.copy(
                        displayMode = StandbyDisplayMode.ANALOG,
                        analogStyle = StandbyAnalogStyle.ORBIT,
                        mechanicalDialStyle = spec.toStandbyMechanicalDialStyle()
                    )
                ),
                previewMode = CoverViewportPreviewMode.STANDBY,
                previewMaxWidth = DEFAULT_PREVIEW_MAX_WIDTH_DP.dp,
                previewMaxHeight = DEFAULT_PREVIEW_MAX_HEIGHT_DP.dp
            )
        }
    }
}

/**
 * selectedOption is matched against MechanicalRingOption.value, so a stored value outside 1..4
 * leaves no tile highlighted.
 */
@Composable
internal fun MechanicalDialRingSelectionPanel(
    selectedOption: Int,
    enabled: Boolean,
    onOptionSelect: (Int) -> Unit
) {
    SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.62f)) {
        Text(
            text = stringResource(R.string.mechanical_dial_ring_title),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold
        )
        Text(
            text = stringResource(R.string.mechanical_dial_ring_desc),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each tile gets weight 1f, so the four options share the row width evenly. When
            // disabled, smartClickable receives enabled = false.
            mechanicalRingOptions.forEach { option ->
                val selected = option.value == selectedOption
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .smartClickable({ onOptionSelect(option.value) }, enabled),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The border is thicker and uses the primary color on the selected tile. The
                    // same 20dp rounded shape is used for the clip, the border and the background,
                    // so their corners line up.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(20.dp))
                            .border(
                                width = if (selected) 2.4.dp else 1.dp,
                                color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant,
                                shape = RoundedCornerShape(20.dp)
                            )
                            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(20.dp))
                            .padding(8.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Fit inside a square box keeps each thumbnail whole at any column width.
                        // The label string doubles as the image's content description.
                        Image(
                            painter = painterResource(option.previewResId),
                            contentDescription = stringResource(option.labelResId),
                            contentScale = ContentScale.Fit,
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1f)
                        )
                    }
                    Text(
                        text = stringResource(option.labelResId),
                        color = when {
                            // The disabled check comes first, so even the selected label drops to
                            // the muted color while tuning is locked. It still keeps its semibold
                            // weight.
                            !enabled -> MaterialTheme.colorScheme.onSurfaceVariant
                            selected -> MaterialTheme.colorScheme.onSurface
                            else -> MaterialTheme.colorScheme.onSurfaceVariant
                        },
                        style = MaterialTheme.typography.bodySmall,
                        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium
                    )
                }
            }
        }
    }
}

/**
 * Each row copies the incoming spec with one color changed and passes the whole spec up. The next
 * edit builds on the recomposed spec, not on a stale copy.
 */
@Composable
internal fun MechanicalDialHandColorPanel(
    spec: MechanicalDialSpec,
    enabled: Boolean,
    onSpecChange: (MechanicalDialSpec) -> Unit
) {
    SmartWindowPanel(containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.62f)) {
        Text(
            text = stringResource(R.string.mechanical_dial_colors_title),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold
        )
        Text(
            text = stringResource(R.string.mechanical_dial_colors_desc),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        // The four rows differ only in the label and in which spec field they read and replace:
        // hour hand, minute hand, second hand and cap.
        MechanicalColorRow(
            label = stringResource(R.string.mechanical_dial_hour_hand),
            selectedColor = spec.hourHandColor,
            enabled = enabled,
            onColorSelect = { onSpecChange(spec.copy(hourHandColor = it)) }
        )
        MechanicalColorRow(
            label = stringResource(R.string.mechanical_dial_minute_hand),
            selectedColor = spec.minuteHandColor,
            enabled = enabled,
            onColorSelect = { onSpecChange(spec.copy(minuteHandColor = it)) }
        )
        MechanicalColorRow(
            label = stringResource(R.string.mechanical_dial_second_hand),
            selectedColor = spec.secondHandColor,
            enabled = enabled,
            onColorSelect = { onSpecChange(spec.copy(secondHandColor = it)) }
        )
        MechanicalColorRow(
            label = stringResource(R.string.mechanical_dial_cap_color),
            selectedColor = spec.capColor,
            enabled = enabled,
            onColorSelect = { onSpecChange(spec.copy(capColor = it)) }
        )
    }
}

/**
 * Colors are ARGB Ints, matched by exact equality against the palette, so a stored color that is
 * not in the palette shows no ring.
 */
@Composable
private fun MechanicalColorRow(
    label: String,
    selectedColor: Int,
    enabled: Boolean,
    onColorSelect: (Int) -> Unit
) {
    val scrollState = rememberScrollState()
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Medium
        )
        // Horizontal scrolling is needed because 16 swatches at 30dp with 10dp gaps take 16×30 +
        // 15×10 = 630dp, more than a compact column holds after padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(scrollState),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            mechanicalColorPalette.forEach { color ->
                val selected = color == selectedColor
                // The swatch size is fixed at 30dp. The border marks the selection the same way as
                // the ring tiles, with the background filled to the swatch color as a circle.
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .border(
                            width = if (selected) 2.4.dp else 1.dp,
                            color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant,
                            shape = CircleShape
                        )
                        .background(Color(color), CircleShape)
                        .smartClickable({ onColorSelect(color) }, enabled)
                        .padding(2.dp)
                )
            }
        }
    }
}

/**
 * The value is the Int stored in the spec as ringOption. Each entry pairs it with a thumbnail
 * drawable and a label string.
 */
private val mechanicalRingOptions = listOf(
    MechanicalRingOption(1, R.drawable.standby_mechanical_ring_option_1_thumb, R.string.mechanical_dial_ring_brushed_steel),
    MechanicalRingOption(2, R.drawable.standby_mechanical_ring_option_2_thumb, R.string.mechanical_dial_ring_obsidian_orange),
    MechanicalRingOption(3, R.drawable.standby_mechanical_ring_option_3_thumb, R.string.mechanical_dial_ring_luxury_gold),
    MechanicalRingOption(4, R.drawable.standby_mechanical_ring_option_4_thumb, R.string.mechanical_dial_ring_carbon_gear)
)

/**
 * Hex literals with the top bit set are Long in Kotlin, so toInt() keeps the 32-bit ARGB pattern
 * as the signed Int that the spec and Color(Int) expect.
 */
private val mechanicalColorPalette = listOf(
    0xFFE9782E.toInt(),
    0xFFFF9F57.toInt(),
    0xFFFFC37D.toInt(),
    0xFFF0F2F4.toInt(),
    0xFFD8DDE2.toInt(),
    0xFFADB7C0.toInt(),
    0xFF8E9AA5.toInt(),
    0xFF3D454D.toInt(),
    0xFF111418.toInt(),
    0xFFF0C66C.toInt(),
    0xFFC79A3B.toInt(),
    0xFFBE4A39.toInt(),
    0xFFAD2E24.toInt(),
    0xFF3D7BE0.toInt(),
    0xFF0AA8A8.toInt(),
    0xFF3FBF78.toInt()
)

/**
 * The 412dp width falls below the 720dp threshold, so this preview renders the stacked
 * single-column layout.
 */
@Preview(showBackground = true, widthDp = 412, heightDp = 915)
@Composable
private fun StandbyMechanicalDialTuningScreenCompactPreview() {
    SmartWindowTheme {
        StandbyMechanicalDialTuningScreen(onBack = {})
    }
}

/**
 * The 1040dp width is at least 720dp, so this preview renders the side-by-side layout.
 */
@Preview(showBackground = true, widthDp = 1040, heightDp = 480)
@Composable
private fun StandbyMechanicalDialTuningScreenWidePreview() {
    SmartWindowTheme {
        StandbyMechanicalDialTuningScreen(onBack = {})
    }
}
