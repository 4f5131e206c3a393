/*
 * Shows a confirm button that records that accidental touch protection was disabled, closes the
 * confirmation prompt and bumps a shared counter so dependent UI re-reads the permission state.
 */
package com.brateza.app.feature.settings

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.brateza.app.R
import com.brateza.app.core.permission.SamsungAccidentalTouchProtectionConfirmationStore

@Composable
internal fun ConfirmDisableTextButton(
    context: Context,
    showSamsungAccidentalTouchConfirmation: MutableState<Boolean>,
    refreshSignal: MutableIntState,
) {
    // The lambda is remembered per combination of the three inputs, so recompositions reuse one
    // instance until one of them changes.
    val onClick: () -> Unit = remember(context, showSamsungAccidentalTouchConfirmation, refreshSignal) {
        {
            SamsungAccidentalTouchProtectionConfirmationStore.confirmDisabled(context)
            showSamsungAccidentalTouchConfirmation.value = false
            // Incrementing, rather than assigning a fixed value, changes the state on every click,
            // so each confirmation triggers observers.
            refreshSignal.value++
        }
    }
    TextButton(onClick = onClick) { Text(stringResource(R.string.permission_samsung_accidental_touch_confirm_action)) }
}
