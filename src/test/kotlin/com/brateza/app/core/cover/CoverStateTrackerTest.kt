package com.brateza.app.core.cover

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.test.core.app.ApplicationProvider
import com.brateza.app.SmartWindowApplication
import com.brateza.app.core.data.DataStoreModule
import com.brateza.app.core.data.MagneticAxisBaselineStore
import com.brateza.app.core.data.RemoteFeatureSettings
import com.brateza.app.core.data.SettingsRepositoryImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/**
 * The tracker built as Hilt builds it (the manifest's SmartWindowApplication, the settings DataStore, repository and
 * baseline store) and fed real SensorEvents through Robolectric's SensorManager. Its debounce is a coroutine delay on
 * the tracker's sensor thread, so the test waits in real time; Robolectric's SystemClock stands still, which keeps a magnetic
 * axis trigger inside its hold window.
 */
@RunWith(RobolectricTestRunner::class)
class CoverStateTrackerTest {
    private val context = ApplicationProvider.getApplicationContext<SmartWindowApplication>()
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    private fun sensor(type: Int, maxRange: Float = 10000f): Sensor = ShadowSensor.newInstance(type).also {
        shadowOf(it).setName("sensor-$type")
        shadowOf(it).setMaximumRange(maxRange)
        shadowOf(sensorManager).addSensor(it)
    }

    private fun startTracker(remote: RemoteFeatureSettings): CoverStateTracker {
        val dataStore = DataStoreModule.provideSettingsDataStore(context)
        val repository = SettingsRepositoryImpl(dataStore)
        runBlocking {
            // The remote config only applies on an activated device: the store is put in the state activation leaves.
            repository.bindActivationAccount("code", "token", "user@example.com", 1L, "vip", "vip", "online")
            repository.syncRemoteFeatureSettings(remote)
        }
        return CoverStateTracker(context, repository, MagneticAxisBaselineStore(dataStore)).also { it.start() }
    }

    private fun send(sensor: Sensor, vararg values: Float) = shadowOf(sensorManager)
        .sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build())

    /** Sends a held reading every 20 ms, as a sensor repeats it, until [done] holds (false after 3 s). */
    private fun hold(sensor: Sensor, vararg values: Float, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < end) {
            send(sensor, *values)
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    @Test
    fun proximityPrimaryClosesOnAHeldNearReadingOpensOnFarAndIgnoresABlip() {
        val proximity = sensor(Sensor.TYPE_PROXIMITY, maxRange = 5f)
        val light = sensor(Sensor.TYPE_LIGHT)
        // The remote mode replaces the default proximity+light fusion, which does not close in bright light.
        val tracker = startTracker(RemoteFeatureSettings(coverDetectionMode = CoverDetectionMode.PROXIMITY_PRIMARY))
        send(light, 500f)
        assertTrue(hold(proximity, 0f) { tracker.state.value.isClosed })
        assertTrue(hold(proximity, 5f) { !tracker.state.value.isClosed })
        // A near blip, far again well within the 140 ms close debounce, leaves the cover open.
        send(proximity, 0f)
        send(proximity, 5f)
        Thread.sleep(300)
        assertFalse(tracker.state.value.isClosed)
    }

    @Test
    fun magneticPrimaryClosesOnAChangeBeyondTheRecordedOpenBaselineUnderTheRemoteThreshold() {
        val magnetic = sensor(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED)
        val tracker = startTracker(
            RemoteFeatureSettings(
                coverDetectionMode = CoverDetectionMode.MAGNETIC_PRIMARY,
                // A 300 uT change on one axis closes only under the remote thresholds (default 666 uT).
                coverDetectionConfig = CoverDetectionRemoteConfig(magneticOpenThresholdUt = 100f, magneticCloseThresholdUt = 100f),
            ),
        )
        send(magnetic, 20f, 0f, 40f, 0f, 0f, 0f)
        assertTrue(hold(magnetic, 20f, 0f, 340f, 0f, 0f, 0f) { tracker.state.value.isClosed })
        assertEquals(44.7f, tracker.state.value.magneticOpenBaselineUt!!, 0.1f)
        assertTrue(tracker.state.value.magneticClosed)
    }

    @Test
    fun withoutAUsableSensorTheTrackerSaysSoAndStaysOpen() {
        val tracker = startTracker(RemoteFeatureSettings())
        assertEquals("no_sensor", tracker.state.value.signalReason)
        assertFalse(tracker.state.value.isClosed)
        assertTrue(tracker.probeStatuses.value.none { it.available })
    }
}
