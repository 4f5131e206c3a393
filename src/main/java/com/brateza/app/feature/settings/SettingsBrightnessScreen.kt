/*
 * Shows the cover window brightness setting, reading SettingsViewModel's uiState with lifecycle
 * awareness and sending each slider move back through setCoverWindowBrightness. When
 * brightnessAdjustEnabled is false, the slider is disabled, a badge and a locked hint appear, and
 * tapping the panel stores the brightness feature title in lockedFeatureName. That saveable value
 * is passed to SettingsVipLockedDialog, whose dismiss callback resets it to null.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brateza.app.R
import com.brateza.app.core.ui.SmartWindowBadgeTone
import com.brateza.app.core.ui.SmartWindowPanel
import com.brateza.app.core.ui.StatusBadge
import com.brateza.app.core.ui.DetailLine
import com.brateza.app.core.ui.smartClickable

@Composable
fun SettingsBrightnessScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    model: SettingsViewModel = hiltViewModel(),
) {
    val uiState by model.uiState.collectAsStateWithLifecycle()
    // Null means no locked-feature tap is pending; rememberSaveable keeps a pending value across
    // configuration changes.
    var lockedFeatureName by rememberSaveable { mutableStateOf<String?>(null) }
    // Resolved here because stringResource is composable and cannot be called inside the onClick
    // lambda.
    val brightnessFeatureTitle = stringResource(R.string.settings_brightness_title)
    SettingsPageLayout(
        title = "",
        subtitle = "",
        modifier = modifier,
        onBack = onBack,
    ) {
        SmartWindowPanel(
            // While locked, tapping the panel shows the VIP dialog
            modifier = if (!uiState.brightnessAdjustEnabled) {
                Modifier.smartClickable(onClick = { lockedFeatureName = brightnessFeatureTitle })
            } else {
                Modifier
            },
            containerColor = MaterialTheme.colorScheme.surface,
        ) {
            Text(
                text = stringResource(R.string.settings_brightness_section_title),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            if (!uiState.brightnessAdjustEnabled) {
                StatusBadge(
                    text = stringResource(R.string.settings_brightness_locked_badge),
                    tone = SmartWindowBadgeTone.Neutral,
                )
            }
            DetailLine(
                label = stringResource(R.string.settings_brightness_current),
                value = "${(uiState.coverWindowBrightness * 100).toInt()}%",
            )
            // Sixteen steps split 0.15 to 1.0 into 17 intervals of 0.05 each, so the stops are
            // 0.15, 0.20, and so on up to 1.0.
            Slider(
                value = uiState.coverWindowBrightness,
                onValueChange = model::setCoverWindowBrightness,
                valueRange = 0.15f..1.0f,
                modifier = Modifier.fillMaxWidth(),
                enabled = uiState.brightnessAdjustEnabled,
                steps = 16,
            )
            Text(
                text = if (uiState.brightnessAdjustEnabled) {
                    stringResource(R.string.settings_brightness_hint)
                } else {
                    stringResource(R.string.settings_brightness_locked_hint)
                },
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        SmartWindowPanel(
            containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.68f),
        ) {
        }
    }
    // Placed outside the page layout and fed directly from lockedFeatureName, so the locked-panel
    // tap and the dismiss callback both act through that one state value.
    SettingsVipLockedDialog(
        featureName = lockedFeatureName,
        vipLevelName = uiState.activationVipLevelName,
        onDismiss = { lockedFeatureName = null },
    )
}
