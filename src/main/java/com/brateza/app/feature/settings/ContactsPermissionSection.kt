/*
 * Shows the contacts heading and one row whose state comes from snapshot.isContactsGranted. The
 * caller owns the launcher, so the result map of permission name to granted flag is handled
 * outside this section.
 */
package com.brateza.app.feature.settings

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.brateza.app.R

@Composable
internal fun ColumnScope.ContactsPermissionSection(
    snapshot: SettingsPermissionSnapshot,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
) {
    Text(
        text = stringResource(R.string.permissions_enhanced_title),
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.SemiBold
    )
    PermissionActionRow(
        title = stringResource(R.string.permission_contacts_title),
        subtitle = stringResource(R.string.permission_contacts_subtitle),
        isGranted = snapshot.isContactsGranted,
        actionLabel = if (snapshot.isContactsGranted) stringResource(R.string.permissions_check_again) else stringResource(R.string.permission_grant)
    ) {
        // The request is launched even when permission is already granted, which matches the
        // check-again label, and the result still reaches the caller's launcher callback.
        permissionLauncher.launch(arrayOf(Manifest.permission.READ_CONTACTS))
    }
}
