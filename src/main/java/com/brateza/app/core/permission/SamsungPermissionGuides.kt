/*
 * Opens system and vendor settings screens for the overlay, notification-listener,
 * battery-optimization, call-display and accidental-touch settings, and reads vendor system
 * settings to judge whether the last two are already in the wanted state. Each open function tries
 * a chain of intents, from most specific to most generic, and stops at the first one that starts;
 * most chains end at the main Settings screen. Vendor-specific components are first vetted with
 * isLaunchableActivity. When readSamsungSystemSetting returns null, the check functions fall back
 * to the confirmation stores, and the requires functions report that case.
 */
package com.brateza.app.core.permission

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.telecom.TelecomManager
import android.util.Log
import com.brateza.app.core.notification.SmartWindowNotificationListenerService

private const val TAG = "SamsungPermissionGuides"
private const val SAMSUNG_SETTINGS_PACKAGE = "com.android.settings"
private const val SAMSUNG_OVERLAY_SETTINGS_ACTIVITY =
    "com.android.settings.Settings\$OverlaySettingsActivity"
private const val SAMSUNG_APP_OVERLAY_SETTINGS_ACTION =
    "android.settings.MANAGE_APP_OVERLAY_PERMISSION"

private const val SAMSUNG_CALL_SETTINGS_PACKAGE = "com.samsung.android.app.telephonyui"
private const val SAMSUNG_CALL_SETTINGS_ACTION =
    "com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS"
private const val SAMSUNG_CALL_SETTINGS_ACTIVITY =
    "com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsActivity"
private const val SAMSUNG_CALL_SETTINGS_FALLBACK_PACKAGE = "com.android.phone"
private const val SAMSUNG_CALL_SETTINGS_FALLBACK_ACTIVITY =
    "com.samsung.telephonyui.activities.SamsungCallSettingsActivity"
private const val SAMSUNG_CALL_SETTINGS_ROOT_KEY = "CALL_DISPLAY_WHILE_USING_APPS"
private const val SAMSUNG_ACCIDENTAL_TOUCH_SETTING_KEY = "screen_off_pocket"
/**
 * Same value as the setting key; it is sent both as the fragment highlight argument and as the
 * root_key extra.
 */
private const val SAMSUNG_ACCIDENTAL_TOUCH_SETTINGS_ROOT_KEY = "screen_off_pocket"

private const val SETTINGS_VALUE_COLUMN = "value"

/**
 * True if either the manufacturer or the brand matches, ignoring case, so a device reporting only
 * one of them still counts.
 */
fun isSamsungDevice(): Boolean {
    return Build.MANUFACTURER.equals("samsung", ignoreCase = true) ||
        Build.BRAND.equals("samsung", ignoreCase = true)
}

/**
 * Setting value 0 counts as full-screen and calls clearConfirmation; any other readable value,
 * e.g. 1, gives false and also calls clearConfirmation; only an unreadable value defers to
 * isConfirmed.
 */
fun isSamsungCallDisplayFullScreenEnabled(context: Context): Boolean {
    val value = context.readSamsungSystemSetting("call_popup_type_list")
    return when (value) {
        0 -> {
            SamsungCallDisplayConfirmationStore.clearConfirmation(context)
            true
        }

        // Null means all three read paths in readSamsungSystemSetting failed or returned no
        // integer.
        null -> {
            if (SamsungCallDisplayConfirmationStore.isConfirmed(context)) {
                true
            } else {
                Log.w(TAG, "Unable to read Samsung call display full-screen setting")
                false
            }
        }

        else -> {
            SamsungCallDisplayConfirmationStore.clearConfirmation(context)
            false
        }
    }
}

/**
 * True only when the setting cannot be read and isConfirmed is false, i.e. exactly when
 * isSamsungCallDisplayFullScreenEnabled would log a warning and return false.
 */
fun requiresSamsungCallDisplayConfirmation(context: Context): Boolean {
    return context.readSamsungSystemSetting("call_popup_type_list") == null &&
        !SamsungCallDisplayConfirmationStore.isConfirmed(context)
}

/**
 * 0 means protection is off and returns true, 1 means on and calls clearConfirmation; any other
 * value, including null or e.g. 2, defers to isConfirmed.
 */
fun isSamsungAccidentalTouchProtectionDisabled(context: Context): Boolean {
    return when (context.readSamsungSystemSetting(SAMSUNG_ACCIDENTAL_TOUCH_SETTING_KEY)) {
        0 -> true
        1 -> {
            SamsungAccidentalTouchProtectionConfirmationStore.clearConfirmation(context)
            false
        }

        else -> if (SamsungAccidentalTouchProtectionConfirmationStore.isConfirmed(context)) {
            true
        } else {
            Log.w(TAG, "Unable to read Samsung accidental touch setting")
            false
        }
    }
}

/**
 * Unlike the check above, this is true only for a null read, so an unexpected value such as 2
 * never asks for confirmation.
 */
fun requiresSamsungAccidentalTouchProtectionConfirmation(context: Context): Boolean {
    return context.readSamsungSystemSetting(SAMSUNG_ACCIDENTAL_TOUCH_SETTING_KEY) == null &&
        !SamsungAccidentalTouchProtectionConfirmationStore.isConfirmed(context)
}

fun isBatteryOptimizationIgnored(context: Context): Boolean {
    // If the service is missing or of another type, the app is treated as not exempt.
    val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
        ?: return false
    return powerManager.isIgnoringBatteryOptimizations(context.packageName)
}

fun openBatteryOptimizationSettings(context: Context) {
    // An app that is already exempt gets its app details page instead of the exemption request
    // dialog.
    val requestIntent = if (isBatteryOptimizationIgnored(context)) {
        Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:${context.packageName}"),
        )
    } else {
        Intent(
            Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
            Uri.parse("package:${context.packageName}"),
        )
    }

    // Falls back to the general battery optimization list, then to the main Settings screen, until
    // one start succeeds.
    if (context.tryStartBatteryActivity(requestIntent)) return
    if (context.tryStartBatteryActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))) return
    context.tryStartBatteryActivity(Intent(Settings.ACTION_SETTINGS))
}

fun openOverlayPermissionSettings(context: Context) {
    val packageUri = Uri.parse("package:${context.packageName}")

    if (isSamsungDevice()) {
        val samsungOverlayIntent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            packageUri,
        ).apply {
            // An explicit component targets the vendor overlay activity directly, bypassing normal
            // action resolution.
            component = ComponentName(
                SAMSUNG_SETTINGS_PACKAGE,
                SAMSUNG_OVERLAY_SETTINGS_ACTIVITY,
            )
            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            addFlags(settingsActivityFlags())
        }
        // The && short-circuits, so a start is only attempted when the component resolves, is
        // exported and any required permission is granted.
        if (
            samsungOverlayIntent.isLaunchableActivity(context) &&
            context.tryStartActivity(samsungOverlayIntent)
        ) return

        // Second vendor route: an action limited with setPackage, so resolution picks whatever
        // activity in that package handles it.
        val samsungAppOverlayIntent = Intent(
            SAMSUNG_APP_OVERLAY_SETTINGS_ACTION,
            packageUri,
        ).apply {
            setPackage(SAMSUNG_SETTINGS_PACKAGE)
            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            addFlags(settingsActivityFlags())
        }
        if (
            samsungAppOverlayIntent.isLaunchableActivity(context) &&
            context.tryStartActivity(samsungAppOverlayIntent)
        ) return
    }

    // Standard platform route, also used first on non-vendor devices.
    val overlayIntent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri).apply {
        putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        addFlags(settingsActivityFlags())
    }
    if (context.tryStartActivity(overlayIntent)) return

    // Last resort is the app details page, from which the user can still reach the overlay toggle.
    val fallbackIntent = Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        packageUri,
    ).addFlags(settingsActivityFlags())
    context.tryStartActivity(fallbackIntent)
}

fun openNotificationListenerSettings(context: Context) {
    val component = ComponentName(context, SmartWindowNotificationListenerService::class.java)
    val actionIntent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).apply {
        putExtra(Settings.EXTRA_NOTIFICATION_LISTENER_COMPONENT_NAME, component)
        putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        addFlags(settingsActivityFlags())
    }
    // The per-listener detail action exists only from API 30, so older devices get null here.
    val detailsIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        Intent(Settings.ACTION_NOTIFICATION_LISTENER_DETAIL_SETTINGS).apply {
            putExtra(Settings.EXTRA_NOTIFICATION_LISTENER_COMPONENT_NAME, component)
            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            addFlags(settingsActivityFlags())
        }
    } else {
        null
    }
    // Samsung devices try the per-listener detail screen first.
    val orderedIntents = if (isSamsungDevice()) {
        // listOfNotNull drops the null detail intent on older APIs, leaving only the list screen.
        listOfNotNull(detailsIntent, actionIntent)
    } else {
        listOfNotNull(actionIntent, detailsIntent)
    }
    for (intent in orderedIntents) {
        if (context.tryStartActivity(intent)) return
    }

    val fallbackIntent = Intent(Settings.ACTION_SETTINGS).addFlags(settingsActivityFlags())
    context.tryStartActivity(fallbackIntent)
}

fun openSamsungCallSettings(context: Context) {
    // Both an action and an explicit component are set; the extras ask the vendor screen to open
    // at the call-display entry without its parent hierarchy.
    val actionIntent = Intent().apply {
        action = SAMSUNG_CALL_SETTINGS_ACTION
        component = ComponentName(
            SAMSUNG_CALL_SETTINGS_PACKAGE,
            SAMSUNG_CALL_SETTINGS_ACTIVITY,
        )
        putExtra("root_key", SAMSUNG_CALL_SETTINGS_ROOT_KEY)
        putExtra("is_exclude_hierarchy", true)
        addFlags(settingsActivityFlags())
    }
    if (actionIntent.isLaunchableActivity(context) && context.tryStartActivity(actionIntent)) return

    // Fallback uses the platform show-call-settings action with a different vendor component,
    // tried without the launchability check.
    val componentIntent = Intent(TelecomManager.ACTION_SHOW_CALL_SETTINGS).apply {
        component = ComponentName(
            SAMSUNG_CALL_SETTINGS_FALLBACK_PACKAGE,
            SAMSUNG_CALL_SETTINGS_FALLBACK_ACTIVITY,
        )
        putExtra("root_key", SAMSUNG_CALL_SETTINGS_ROOT_KEY)
        putExtra("is_exclude_hierarchy", true)
        addFlags(settingsActivityFlags())
    }
    if (context.tryStartActivity(componentIntent)) return

    val fallbackIntent = Intent(Settings.ACTION_SETTINGS).addFlags(settingsActivityFlags())
    context.tryStartActivity(fallbackIntent)
}

fun openSamsungAccidentalTouchProtectionSettings(context: Context) {
    // Asks the settings app to show the display fragment directly and highlight the
    // accidental-touch entry through the fragment args key.
    val fragmentIntent = Intent().apply {
        setClassName(
            SAMSUNG_SETTINGS_PACKAGE,
            "com.android.settings.SubSettings",
        )
        putExtra(
            ":settings:show_fragment",
            "com.android.settings.DisplaySettings",
        )
        putExtra(
            ":settings:fragment_args_key",
            SAMSUNG_ACCIDENTAL_TOUCH_SETTINGS_ROOT_KEY,
        )
        putExtra("root_key", SAMSUNG_ACCIDENTAL_TOUCH_SETTINGS_ROOT_KEY)
        putExtra("is_exclude_hierarchy", true)
        addFlags(settingsActivityFlags())
    }
    if (
        fragmentIntent.isLaunchableActivity(context) &&
        context.tryStartActivity(fragmentIntent)
    ) return

    // Generic display settings with the same highlight extras, which screens that do not read them
    // ignore.
    val displaySettingsIntent = Intent(Settings.ACTION_DISPLAY_SETTINGS).apply {
        putExtra(
            ":settings:fragment_args_key",
            SAMSUNG_ACCIDENTAL_TOUCH_SETTINGS_ROOT_KEY,
        )
        putExtra("root_key", SAMSUNG_ACCIDENTAL_TOUCH_SETTINGS_ROOT_KEY)
        putExtra("is_exclude_hierarchy", true)
        addFlags(settingsActivityFlags())
    }
    if (context.tryStartActivity(displaySettingsIntent)) return

    val fallbackIntent = Intent(Settings.ACTION_SETTINGS).addFlags(settingsActivityFlags())
    context.tryStartActivity(fallbackIntent)
}

private fun Context.tryStartActivity(intent: Intent): Boolean {
    // Any exception thrown by startActivity, such as a missing activity or a security error,
    // becomes false, so callers can move on to the next intent.
    return runCatching { startActivity(intent) }
        .isSuccess
}

private fun Context.tryStartBatteryActivity(intent: Intent): Boolean {
    val activity = findActivity()
    // Copying keeps the caller's intent unchanged when NEW_TASK is added.
    val batteryIntent = Intent(intent)
    if (activity == null) {
        // Starting from a non-activity context requires a new task; from an Activity the screen
        // joins its task.
        batteryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    return runCatching { (activity ?: this).startActivity(batteryIntent) }
        .isSuccess
}

private fun Intent.isLaunchableActivity(context: Context): Boolean {
    // Flags 0 resolves any matching activity; null means nothing can handle the intent.
    val resolveInfo = context.packageManager.resolveActivity(this, 0) ?: return false
    val activityInfo = resolveInfo.activityInfo ?: return false
    // A non-exported activity in another package cannot be started by this app.
    if (!activityInfo.exported) return false
    // No required permission means launchable; otherwise the app itself must hold that permission.
    val permission = activityInfo.permission ?: return true
    return context.packageManager.checkPermission(
        permission,
        context.packageName,
    ) == PackageManager.PERMISSION_GRANTED
}

// Tries Settings.System, then a direct provider query, then the provider's call API.
private fun Context.readSamsungSystemSetting(key: String): Int? {
    val resolver = contentResolver
    // getInt throws when the key is missing or not an integer, which runCatching turns into null
    // and a move to the next path.
    runCatching { Settings.System.getInt(resolver, key) }
        .getOrNull()
        ?.let { return it }

    // Queries the setting's URI for its value column and parses the first row; no row, no cursor
    // or a non-numeric string yields null.
    runCatching {
        resolver.query(
            Settings.System.getUriFor(key),
            arrayOf(SETTINGS_VALUE_COLUMN),
            null,
            null,
            null,
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndexOrThrow(SETTINGS_VALUE_COLUMN))
                    ?.toIntOrNull()
            } else {
                null
            }
        }
    }.getOrNull()?.let { return it }

    return runCatching {
        // Calls the settings provider's GET_system method and parses the value string from the
        // returned Bundle; any failure yields null overall.
        resolver.call("settings", "GET_system", key, null)
            ?.getString(SETTINGS_VALUE_COLUMN)
            ?.toIntOrNull()
    }.getOrNull()
}

private fun Context.findActivity(): Activity? {
    var current: Context? = this
    // Activity is itself a ContextWrapper, so it is checked before unwrapping; a plain Context
    // ends the loop with null.
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}

private fun settingsActivityFlags(): Int {
    // NEW_TASK allows starts from non-activity contexts; SINGLE_TOP with CLEAR_TOP reuses an
    // existing instance of the screen instead of stacking a copy.
    return Intent.FLAG_ACTIVITY_NEW_TASK or
        Intent.FLAG_ACTIVITY_SINGLE_TOP or
        Intent.FLAG_ACTIVITY_CLEAR_TOP
}
