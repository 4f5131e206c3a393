/*
 * Shows the account summary as one panel whose whole area runs onClick. isActivated drives two
 * things together: the second line (maskedCode when true, the activation hint when false) and the
 * badge (activated with Positive, or not activated with Neutral). maskedCode is shown exactly as
 * passed, and it is ignored while not activated.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brateza.app.R
import com.brateza.app.core.ui.SmartWindowBadgeTone
import com.brateza.app.core.ui.SmartWindowPanel
import com.brateza.app.core.ui.StatusBadge
import com.brateza.app.core.ui.smartClickable

/**
 * Account card at the top of Settings: the e-mail (or the unbound-user name while it is blank),
 * the activation state, and the masked code once activated or the hint to activate before. A tap
 * opens the profile.
 */
@Composable
fun SettingsProfileCard(
    email: String,
    isActivated: Boolean,
    maskedCode: String,
    onClick: () -> Unit,
) {
    SmartWindowPanel(
        modifier = Modifier.smartClickable(onClick = onClick),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) lets the text column take the room left after the badge, so a long e-mail
            // wraps instead of pushing the badge off.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // ifBlank also covers whitespace-only e-mails, which show the unbound-user name.
                Text(
                    text = email.ifBlank { stringResource(R.string.settings_user_unbound_user) },
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                Text(
                    text = if (isActivated) {
                        // Shown unchanged; an empty maskedCode gives an empty second line.
                        maskedCode
                    } else {
                        stringResource(R.string.settings_user_complete_activation_hint)
                    },
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            StatusBadge(
                text = stringResource(
                    if (isActivated) R.string.settings_user_status_activated else R.string.settings_user_status_not_activated,
                ),
                tone = if (isActivated) SmartWindowBadgeTone.Positive else SmartWindowBadgeTone.Neutral,
            )
        }
    }
}
