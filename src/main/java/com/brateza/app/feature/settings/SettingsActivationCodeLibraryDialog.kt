/*
 * Shows a modal dialog that lists the activation codes bound to the account, lets the user pick
 * one and hands the chosen ActivationBoundCode to onSave. All list data, messages and busy flags
 * come from SettingsUiState. Only the selected token is kept locally, and an effect re-checks it
 * against the list whenever the list or the current token changes. Each row is drawn by
 * ActivationCodeOptionCard from a display model built by buildActivationCodeDisplay, which splits
 * the dash-separated code into title, VIP label and a masked value.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.brateza.app.R
import com.brateza.app.core.activation.ActivationBoundCode
import com.brateza.app.core.ui.DetailLine
import com.brateza.app.core.ui.SmartFilledButton
import com.brateza.app.core.ui.SmartOutlinedButton
import com.brateza.app.core.ui.SmartWindowBadgeTone
import com.brateza.app.core.ui.StatusBadge
import java.util.Locale

@Composable
fun SettingsActivationCodeLibraryDialog(
    visible: Boolean,
    uiState: SettingsUiState,
    onDismiss: () -> Unit,
    onRefresh: () -> Unit,
    onSave: (ActivationBoundCode) -> Unit
) {
    // Returning before rememberSaveable means the saved selection leaves composition while hidden,
    // so reopening the dialog starts from an empty token and the effect picks the default again.
    if (!visible) {
        return
    }

    // Holds only the token string, not the code object, so it survives recreation and is matched
    // against whatever list is current.
    var selectedToken by rememberSaveable { mutableStateOf("") }
    val currentToken = uiState.activationToken
    val items = uiState.activationCodeLibraryItems

    // Keep the selection when it still exists, otherwise fall back to the current (or first) code
    LaunchedEffect(items, currentToken) {
        // Keyed on items and currentToken, so it re-runs after a refresh or a change of the active
        // token. For example, with items A (current) and B, and B selected, a refresh that drops B
        // moves the selection to A. An empty list yields an empty token, so selectedCode resolves
        // to null.
        val currentCode = uiState.activationCodeLibraryItems.firstOrNull { it.isCurrent }
        val defaultToken = currentCode?.activationToken
            ?: uiState.activationCodeLibraryItems.firstOrNull()?.activationToken
            ?: ""
        if (selectedToken.isBlank() || uiState.activationCodeLibraryItems.none { it.activationToken == selectedToken }) {
            selectedToken = defaultToken
        }
    }

    // Recomputed on every composition, so after the list changes it can be null until the effect
    // has updated selectedToken.
    val selectedCode = items.firstOrNull { it.activationToken == selectedToken }

    // Turning off the platform width lets the Surface span the screen, minus its own 20dp side
    // padding.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            shape = RoundedCornerShape(30.dp),
            color = Color.White,
            tonalElevation = 0.dp,
            shadowElevation = 18.dp
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 18.dp, vertical = 18.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                Text(
                    text = stringResource(R.string.activation_code_library_title),
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = stringResource(R.string.activation_code_library_subtitle),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                // The badge appears only for a non-blank message, and the error flag picks the
                // Warning tone over Positive.
                uiState.activationCodeLibraryMessage?.takeIf { it.isNotBlank() }?.let { message ->
                    StatusBadge(
                        message,
                        if (uiState.activationCodeLibraryMessageIsError) SmartWindowBadgeTone.Warning else SmartWindowBadgeTone.Positive
                    )
                }
                // The 420dp cap keeps the button rows on screen, and longer lists scroll inside
                // this column.
                LazyColumn(
                    modifier = Modifier.heightIn(max = 420.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Keys by token so rows keep their identity across refreshes, which requires
                    // every token in the list to be unique.
                    items(uiState.activationCodeLibraryItems, key = { it.activationToken }) { item ->
                        ActivationCodeOptionCard(
                            code = item,
                            selected = item.activationToken == selectedToken,
                            onClick = { selectedToken = item.activationToken }
                        )
                    }
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    SmartOutlinedButton(
                        modifier = Modifier.weight(1f),
                        onClick = onDismiss
                    ) {
                        Text(stringResource(R.string.activation_code_library_close_button))
                    }
                    // Refresh is blocked while loading or saving, so a reload cannot start during
                    // a save.
                    SmartOutlinedButton(
                        modifier = Modifier.weight(1f),
                        onClick = onRefresh,
                        enabled = !uiState.activationCodeLibraryLoading && !uiState.activationCodeLibrarySaving
                    ) {
                        Text(stringResource(R.string.activation_code_library_refresh_button))
                    }
                }
                // Save needs a resolved selection and no load or save in progress, and it passes
                // the whole selected code object to onSave.
                SmartFilledButton(
                    modifier = Modifier.fillMaxWidth(),
                    enabled = selectedCode != null && !uiState.activationCodeLibrarySaving && !uiState.activationCodeLibraryLoading,
                    onClick = {
                        selectedCode?.let(onSave)
                    }
                ) {
                    Text(
                        if (uiState.activationCodeLibrarySaving) {
                            stringResource(R.string.activation_code_library_saving)
                        } else {
                            stringResource(R.string.activation_code_library_save_button)
                        }
                    )
                }
            }
        }
    }
}

/**
 * Draws one tappable row, tinted by the selected flag, showing the parsed title, masked code, VIP
 * label and activation time.
 */
@Composable
private fun ActivationCodeOptionCard(
    code: ActivationBoundCode,
    selected: Boolean,
    onClick: () -> Unit
) {
    val display = buildActivationCodeDisplay(code)
    // The background comes before clickable and clickable before padding, so the rounded tint and
    // the tap area both cover the padded content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = if (selected) {
                    MaterialTheme.colorScheme.primary.copy(alpha = 0.08f)
                } else {
                    MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.58f)
                },
                shape = RoundedCornerShape(22.dp)
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text(
                    text = display.title,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
        DetailLine(
            stringResource(R.string.activation_code_library_device_label),
            display.maskedCode
        )
        DetailLine(
            stringResource(R.string.activation_code_library_vip_label),
            display.vipLabel
        )
        // The activation time is shown as stored, with "--" when it is blank.
        DetailLine(
            stringResource(R.string.activation_code_library_activated_at_label),
            code.activatedAt.ifBlank { "--" }
        )
    }
}

/**
 * Parses the uppercased code by dashes. For example, "ab-v2-x1-y9-zz" becomes segments AB, V2, X1,
 * Y9 and ZZ. That gives the title "X1 / Y9", a VIP code of V2 and the masked value
 * "********-Y9ZZ".
 */
private fun buildActivationCodeDisplay(item: ActivationBoundCode): ActivationCodeDisplay {
    val upperCode = item.activationCode.trim().uppercase(Locale.ROOT)
    val segments = upperCode.split("-").map { it.trim() }.filter { it.isNotBlank() }
    // Segment 1 is read as the VIP code, with the item's vipLevelCode as fallback, and
    // vipLevelName is used when both are blank.
    val vipCode = segments.getOrNull(1).orEmpty().ifBlank { item.vipLevelCode }
    val vipName = vipCode.ifBlank { item.vipLevelName }
    // Segments 2 and 3 form the title. A code with only three segments shows segment 2 alone, and
    // with fewer segments it falls back to deviceModelCode or "--".
    val deviceModel = listOf(
        segments.getOrNull(2).orEmpty(),
        segments.getOrNull(3).orEmpty()
    ).filter { it.isNotBlank() }.joinToString(" / ").ifBlank {
        item.deviceModelCode.ifBlank { "--" }
    }
    return ActivationCodeDisplay(
        title = deviceModel,
        vipLabel = item.vipLevelName.ifBlank { vipName.ifBlank { "--" } },
        maskedCode = maskCodeKeepingTail(upperCode)
    )
}

/**
 * Returns "--" for a blank code. Otherwise it drops every non-alphanumeric character and keeps the
 * last four characters, padding shorter ones with asterisks. For example, "A-1" gives
 * "********-**A1". The eight leading asterisks are fixed, so the shown value never reflects the
 * code's length.
 */
private fun maskCodeKeepingTail(code: String): String {
    if (code.isBlank()) {
        return "--"
    }
    val normalized = code.filter { it.isLetterOrDigit() }.uppercase(Locale.ROOT)
    val tail = normalized.takeLast(4).padStart(4, '*')
    return "********-$tail"
}
