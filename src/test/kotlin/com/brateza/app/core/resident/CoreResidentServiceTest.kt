/*
 * Runs the resident pipeline end to end on a Robolectric device. Before each test the shared store
 * is wiped, an activation account is bound, and a configured remote config is synced with
 * proximity as the cover source. The first test starts the service through ResidentServiceStarter
 * and posts a notification to the listener. It then drives a shadow proximity sensor to close and
 * open the cover, checking the cover window's launch intent and then the cleared session. The
 * second sends a ringing intent straight to the phone-state receiver and reads the call back from
 * settings.
 */
package com.brateza.app.core.resident

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.BatteryManager
import android.os.Process
import android.service.notification.StatusBarNotification
import android.telephony.TelephonyManager
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.brateza.app.R
import com.brateza.app.SmartWindowApplication
import com.brateza.app.eventually
import com.brateza.app.core.cover.CoverDetectionMode
import com.brateza.app.core.data.AppSettings
import com.brateza.app.core.data.DataStoreModule
import com.brateza.app.core.data.RemoteFeatureSettings
import com.brateza.app.core.data.SettingsRepositoryImpl
import com.brateza.app.core.data.SmartWindowVipPermissionConfig
import com.brateza.app.core.notification.SmartWindowNotificationListenerService
import com.brateza.app.core.overlay.CoverHostActivity
import com.brateza.app.core.telephony.SmartWindowPhoneStateReceiver
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/**
 * The resident job as the app joins it in the manifest's SmartWindowApplication (Hilt): the service started the way
 * ResidentServiceStarter starts it, the notification listener and the phone-state receiver, all on the settings
 * DataStore of an activated device whose remote permission config opens every window.
 */
@RunWith(RobolectricTestRunner::class)
class CoreResidentServiceTest {
    private val context = ApplicationProvider.getApplicationContext<SmartWindowApplication>()
    private val dataStore = DataStoreModule.provideSettingsDataStore(context)
    private val repository = SettingsRepositoryImpl(dataStore)
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    @Before
    fun activatedWithEveryWindow() = runBlocking {
        // The DataStore is one per process, so values from another test are removed before the
        // activation is written.
        dataStore.edit { it.clear() }
        repository.bindActivationAccount("code", "token", "user@example.com", 1L, "vip", "vip", "online")
        // Configured with no flags, so every window flag counts as on; PROXIMITY_PRIMARY makes the
        // proximity sensor added below the cover source.
        repository.syncRemoteFeatureSettings(
            RemoteFeatureSettings(
                vipPermissionConfig = SmartWindowVipPermissionConfig(configured = true),
                coverDetectionMode = CoverDetectionMode.PROXIMITY_PRIMARY,
            ),
        )
    }

    /**
     * Reads only the first emission of the settings flow, so callers poll it rather than expecting
     * a write to have landed.
     */
    private fun settings(): AppSettings = runBlocking { repository.appSettings.first() }

    @Test
    fun theStartedServiceGoesForegroundAndItsCoverTrackerOverlayAndNotificationSessionRunOnTheCover() {
        // A proximity sensor with range 5 is added to the shadow manager so the cover tracker can
        // register on it; 0 later stands for near, with the cover closed, and 5, the full range,
        // for far, with the cover open.
        val proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY).also {
            shadowOf(it).setName("proximity")
            shadowOf(it).setMaximumRange(5f)
            shadowOf(sensorManager).addSensor(it)
        }
        fun proximity(value: Float) = shadowOf(sensorManager)
            .sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(floatArrayOf(value)).build())

        // A phone always holds the sticky battery broadcast; Robolectric only once it is sent.
        @Suppress("DEPRECATION")
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80))

        // Robolectric only records the start request, so the service is then built and given a
        // start command from the recorded intent, as the system would do.
        assertTrue(ResidentServiceStarter.start(context, "test"))
        val start = shadowOf(context).nextStartedService
        assertEquals(CoreResidentService::class.java.name, start.component?.className)
        val service = Robolectric.buildService(CoreResidentService::class.java, start).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(context.getString(R.string.resident_service_title), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(
            context.getString(R.string.resident_service_channel_name),
            context.getSystemService(NotificationManager::class.java)!!.getNotificationChannel(notification.channelId).name,
        )
        // The cover tracker is already registered as a sensor listener once the start command has
        // run.
        assertTrue(shadowOf(sensorManager).hasListener(service.coverStateTracker))

        // A notification the listener gets reaches the settings the window is built from.
        val listener = Robolectric.buildService(SmartWindowNotificationListenerService::class.java).create().get()
        val posted = Notification.Builder(context, "chat").setContentTitle("Lunch at noon").setContentText("Room 4").build()
        // Built by hand with package com.example.chat, id 7 and post time 1, and handed straight
        // to the listener the way the system delivers a posting.
        listener.onNotificationPosted(
            StatusBarNotification("com.example.chat", "com.example.chat", 7, null, 0, 0, posted, Process.myUserHandle(), null, 1L),
        )
        // The empty action means each poll only re-reads the settings.
        assertTrue(eventually(3000, {}) { settings().lastNotificationTitle == "Lunch at noon" })

        // The cover closes: the overlay sync starts the cover window with that notification.
        assertTrue(eventually(3000, { proximity(0f) }) { shadowOf(context).peekNextStartedActivity() != null })
        val window = shadowOf(context).nextStartedActivity
        assertEquals(CoverHostActivity::class.java.name, window.component?.className)
        assertEquals("Lunch at noon", window.getStringExtra("extra_notification_title"))
        assertEquals("Chat", window.getStringExtra("extra_notification_app"))

        // The cover opens: the notification session is cleared.
        assertTrue(eventually(3000, { proximity(5f) }) { settings().lastNotificationTitle.isEmpty() })
    }

    @Test
    fun aRingingBroadcastReachesTheCallStore() {
        SmartWindowPhoneStateReceiver().onReceive(
            context,
            Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+44 20 7946 0018"),
        )
        // Polled because the receiver's write to the store need not be done when onReceive
        // returns.
        assertTrue(eventually(3000, {}) { settings().lastCallState == "RINGING" })
        assertEquals("+44 20 7946 0018", settings().lastCallNumber)
    }
}
