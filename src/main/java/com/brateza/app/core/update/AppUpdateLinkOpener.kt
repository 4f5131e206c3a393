/*
 * Opens the app's store listing: first in the Play Store app through a market URI, otherwise at a
 * web URL. Returns false when neither intent resolves to an activity or no package manager is
 * available.
 */
package com.brateza.app.core.update

import android.content.Context
import android.content.Intent
import android.net.Uri

private const val PLAY_STORE_PACKAGE_NAME = "com.android.vending"

internal fun openAppUpdateUrl(
    context: Context,
    info: AppVersionInfo,
): Boolean {
    val packageManager = context.packageManager ?: return false
    val candidateIntents = listOf(
        Intent(
            Intent.ACTION_VIEW,
            Uri.parse(resolvePlayStoreAppUri()),
        ).apply {
            // NEW_TASK is added because the context passed in may be an application context rather
            // than an activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Pinning the package stops other market-URI handlers from taking this intent.
            setPackage(PLAY_STORE_PACKAGE_NAME)
        },
        Intent(
            Intent.ACTION_VIEW,
            Uri.parse(resolveAppUpdateUrl(info)),
        ).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        },
    )
    // The list order sets the preference, and the first candidate that resolves is launched.
    val intent = candidateIntents.firstOrNull { it.resolveActivity(packageManager) != null } ?: return false
    context.startActivity(intent)
    return true
}

internal fun resolvePlayStoreAppUri(): String =
    "market://details?id=com.brateza.app"

internal fun resolveAppUpdateUrl(info: AppVersionInfo): String =
    "https://play.google.com/store/apps/details?id=com.brateza.app"
