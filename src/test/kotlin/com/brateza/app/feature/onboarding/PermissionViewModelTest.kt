/*
 * Sets the runtime permissions, the overlay grant, an internet-capable active network and the
 * battery-optimisation exemption, but leaves notification-listener access missing. With that
 * access missing, completing the guide is refused. After the listener is enabled and refresh() is
 * called, completing stores the flag.
 */
package com.brateza.app.feature.onboarding

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.brateza.app.SmartWindowApplication
import com.brateza.app.core.data.DataStoreModule
import com.brateza.app.core.data.SettingsRepositoryImpl
import com.brateza.app.core.permission.PermissionStatusChecker
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSettings

/**
 * The onboarding permission step on the app's checker, DataStore and repository: continuing is refused while one
 * grant is missing (here the notification listener), and once everything is granted it stores the guide as done.
 */
@RunWith(RobolectricTestRunner::class)
class PermissionViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<SmartWindowApplication>()
    private val dataStore = DataStoreModule.provideSettingsDataStore(context)
    private val repository = SettingsRepositoryImpl(dataStore)

    /**
     * Reads the stored flag from the repository, not from the view model's state.
     */
    private fun guideCompleted() = runBlocking { repository.appSettings.first().isPermissionGuideCompleted }

    @Test
    fun continuingWaitsForEveryGrantThenStoresTheGuideAsDone() {
        // The store is shared across the process, so a guide completed by an earlier test is
        // cleared.
        runBlocking { dataStore.edit { it.clear() } }
        shadowOf(context).grantPermissions(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_CONTACTS,
        )
        ShadowSettings.setCanDrawOverlays(true)
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Gives the active network the internet capability before the checker is built.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        shadowOf(context.getSystemService(Context.POWER_SERVICE) as PowerManager)
            .setIgnoringBatteryOptimizations(context.packageName, true)
        val vm = PermissionViewModel(repository, PermissionStatusChecker(context))

        assertFalse(vm.uiState.value.canContinue)
        vm.completePermissionGuide()
        shadowOf(Looper.getMainLooper()).idle()
        // Still false once the main looper is idle: the refused completion wrote nothing.
        assertFalse(guideCompleted())

        // Names this app's listener component in the secure setting that lists enabled
        // notification listeners, supplying the last missing access.
        Settings.Secure.putString(
            context.contentResolver,
            "enabled_notification_listeners",
            "${context.packageName}/com.brateza.app.core.notification.SmartWindowNotificationListenerService",
        )
        // canContinue only turns true after refresh(), so the new setting is not picked up on its
        // own.
        vm.refresh()
        assertTrue(vm.uiState.value.canContinue)
        vm.completePermissionGuide()
        // Idles the main looper repeatedly until the flag is stored, for at most 5000 ms of real
        // time, since one idle need not finish the write.
        val end = System.currentTimeMillis() + 5000
        while (!guideCompleted() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        assertTrue(guideCompleted())
    }
}
