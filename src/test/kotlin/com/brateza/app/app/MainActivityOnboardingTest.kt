package com.brateza.app.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.brateza.app.R
import androidx.datastore.preferences.core.edit
import com.brateza.app.SmartWindowApplication
import com.brateza.app.core.data.DataStoreModule
import com.brateza.app.core.data.SettingsRepositoryImpl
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
import org.robolectric.shadows.ShadowLooper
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

    private fun nodes(activity: MainActivity): List<SemanticsNode> {
        val found = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            found += node
            node.children.forEach(::walk)
        }
        fun find(view: View) {
            if (view is ViewRootForTest) walk(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) (0 until view.childCount).forEach { find(view.getChildAt(it)) }
        }
        find(activity.window.decorView)
        return found
    }

    private fun textsOf(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun texts(activity: MainActivity) = nodes(activity).flatMap(::textsOf)

    /** Idles the main looper until [text] shows (DataStore reads and writes run off the main thread). */
    private fun awaitText(activity: MainActivity, text: String): Boolean {
        repeat(100) {
            ShadowLooper.idleMainLooper()
            if (text in texts(activity)) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Idles the main looper until the text after [title] (its row's button label or badge) is [state]. */
    private fun awaitRow(activity: MainActivity, title: String, state: String): Boolean {
        repeat(100) {
            ShadowLooper.idleMainLooper()
            val texts = texts(activity)
            if (texts.getOrNull(texts.indexOf(title) + 1) == state) return true
            Thread.sleep(20)
        }
        return false
    }

    /** What a button started (its click runs after a short flash): a settings page or the runtime permission request. */
    private fun awaitStart(activity: MainActivity): Intent? {
        repeat(100) {
            ShadowLooper.idleMainLooper()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun aFreshInstallGoesThroughTheAgreementAndEveryPermissionOnToActivation() {
        val agree = context.getString(R.string.agreement_agree)
        val permissionsBlocked = context.getString(R.string.permission_continue_blocked)
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(awaitText(first.get(), agree))
        assertFalse(permissionsBlocked in texts(first.get()))

        val agreeButton = nodes(first.get()).first { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null && node.children.any { agree in textsOf(it) }
        }
        agreeButton.config[SemanticsActions.OnClick].action!!.invoke()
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
            val button = all.drop(all.indexOfFirst { title in textsOf(it) })
                .first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            button.config[SemanticsActions.OnClick].action!!.invoke()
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
        nodes(activity).first { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null && node.children.any { ready in textsOf(it) }
        }.config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(awaitText(activity, context.getString(R.string.activation_mode_switch)))
        val settings = SettingsRepositoryImpl(DataStoreModule.provideSettingsDataStore(context)).appSettings
        assertTrue(runBlocking { settings.first().isPermissionGuideCompleted })
    }
}
