package com.brateza.app.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.PowerManager
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.brateza.app.R
import androidx.datastore.preferences.core.edit
import com.brateza.app.SmartWindowApplication
import com.brateza.app.await
import com.brateza.app.awaitText
import com.brateza.app.click
import com.brateza.app.clickable
import com.brateza.app.core.data.DataStoreModule
import com.brateza.app.core.data.SettingsRepositoryImpl
import com.brateza.app.nodes
import com.brateza.app.texts
import com.brateza.app.textsOf
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSettings

/**
 * The app's first job through MainActivity as Hilt builds it: a fresh install opens on the agreement; Agree stores
 * the acceptance and moves on to the permission step, and a new start opens there. Each permission row's button
 * starts what grants it, the row shows as granted after the grant and a return to the app, and Continue, blocked
 * until every row is granted, stores the guide as done and opens the activation step.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityOnboardingTest {
    private val context = ApplicationProvider.getApplicationContext<SmartWindowApplication>()

    @Before
    fun clearStore() = runBlocking<Unit> {
        // One DataStore per process: a fresh install starts from an empty store, whatever earlier tests left.
        DataStoreModule.provideSettingsDataStore(context).edit { it.clear() }
    }

    /** Idles the main looper until the text after [title] (its row's button label or badge) is [state]. */
    private fun awaitRow(activity: MainActivity, title: String, state: String) = await {
        val texts = texts(activity)
        texts.getOrNull(texts.indexOf(title) + 1) == state
    }

    /** What a button started (its click runs after a short flash): a settings page or the runtime permission request. */
    private fun awaitStart(activity: MainActivity): Intent? {
        var started: Intent? = null
        await { shadowOf(activity).nextStartedActivity.also { started = it } != null }
        return started
    }

    @Test
    fun aFreshInstallGoesThroughTheAgreementAndEveryPermissionOnToActivation() {
        val agree = context.getString(R.string.agreement_agree)
        val permissionsBlocked = context.getString(R.string.permission_continue_blocked)
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(awaitText(first.get(), agree))
        assertFalse(permissionsBlocked in texts(first.get()))

        click(first.get(), agree)
        assertTrue(awaitText(first.get(), permissionsBlocked))
        first.pause().stop().destroy()

        val second = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(awaitText(second.get(), permissionsBlocked))
        assertFalse(agree in texts(second.get()))

        // Each row: its title, what its button starts (a settings page, or the runtime permission request), and its grant.
        val activity = second.get()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val packageUri = "package:${context.packageName}"
        val request = "android.content.pm.action.REQUEST_PERMISSIONS"
        val names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        val rows = listOf(
            Triple(R.string.permission_network_title, "${Settings.ACTION_WIRELESS_SETTINGS} null") {
                val internet = ShadowNetworkCapabilities.newInstance()
                shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
            },
            Triple(R.string.permission_overlay_title, "${Settings.ACTION_MANAGE_OVERLAY_PERMISSION} $packageUri") {
                ShadowSettings.setCanDrawOverlays(true)
            },
            Triple(R.string.permission_notification_title, "${Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS} null") {
                Settings.Secure.putString(
                    context.contentResolver,
                    "enabled_notification_listeners",
                    "${context.packageName}/com.brateza.app.core.notification.SmartWindowNotificationListenerService",
                )
            },
            Triple(R.string.permission_phone_title, "$request ${Manifest.permission.READ_PHONE_STATE}, " +
                "${Manifest.permission.ANSWER_PHONE_CALLS}, ${Manifest.permission.READ_CALL_LOG}") {
                shadowOf(context).grantPermissions(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ANSWER_PHONE_CALLS,
                    Manifest.permission.READ_CALL_LOG,
                )
            },
            Triple(R.string.permission_contacts_title, "$request ${Manifest.permission.READ_CONTACTS}") {
                shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS)
            },
            Triple(R.string.permission_battery_title, "${Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS} $packageUri") {
                shadowOf(context.getSystemService(PowerManager::class.java))
                    .setIgnoringBatteryOptimizations(context.packageName, true)
            },
        )
        val enabled = context.getString(R.string.permission_enabled)
        for ((titleId, starts, grant) in rows) {
            val title = context.getString(titleId)
            assertTrue(permissionsBlocked in texts(activity))
            val all = nodes(activity)
            all.drop(all.indexOfFirst { title in textsOf(it) }).first { it.clickable }.click()
            val started = awaitStart(activity)!!
            val permissions = started.getStringArrayExtra(names)
            assertEquals(title, starts, "${started.action} ${started.dataString ?: permissions?.joinToString()}")
            second.pause()
            grant()
            // The system's permission dialog answers the request: everything it asked for granted.
            if (permissions != null) {
                val answer = Intent().putExtra(names, permissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(permissions.size))
                shadowOf(activity).receiveResult(started, Activity.RESULT_OK, answer)
            }
            second.resume()
            assertTrue(title, awaitRow(activity, title, enabled))
        }

        val ready = context.getString(R.string.permission_continue_ready)
        assertTrue(awaitText(activity, ready))
        click(activity, ready)
        assertTrue(awaitText(activity, context.getString(R.string.activation_mode_switch)))
        val settings = SettingsRepositoryImpl(DataStoreModule.provideSettingsDataStore(context)).appSettings
        assertTrue(runBlocking { settings.first().isPermissionGuideCompleted })
    }
}
