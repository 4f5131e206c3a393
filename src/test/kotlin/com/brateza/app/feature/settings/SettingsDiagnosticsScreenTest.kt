package com.brateza.app.feature.settings

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.activity.compose.setContent
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.brateza.app.R
import com.brateza.app.SmartWindowApplication
import com.brateza.app.app.MainActivity
import com.brateza.app.app.SmartWindowNavHost
import com.brateza.app.await
import com.brateza.app.awaitText
import com.brateza.app.click
import com.brateza.app.core.resident.CoreResidentService
import com.brateza.app.frame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/**
 * Settings › About › Diagnostics in the app's nav host (its route and Hilt view model, in MainActivity), the cover
 * tracker started by the resident service that MainActivity starts, fed real SensorEvents: the sensor-state panel
 * shows the proximity sensor and its latest distance, the trends panel charts its samples, and Clear logs empties the tracker's diagnostic entries.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsDiagnosticsScreenTest {
    private val context = ApplicationProvider.getApplicationContext<SmartWindowApplication>()
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    private fun sensor(type: Int, name: String, maxRange: Float): Sensor = ShadowSensor.newInstance(type).also {
        shadowOf(it).setName(name)
        shadowOf(it).setMaximumRange(maxRange)
        shadowOf(sensorManager).addSensor(it)
    }

    private fun send(sensor: Sensor, value: Float) = shadowOf(sensorManager)
        .sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(value)).build())

    @Test
    fun thePanelShowsTheFedProximitySensorAndClearLogsEmptiesTheTrackersEntries() {
        val proximity = sensor(Sensor.TYPE_PROXIMITY, "cover proximity", 5f)
        val light = sensor(Sensor.TYPE_LIGHT, "cover light", 10000f)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // MainActivity starts the resident service on resume; run it as the system would: it starts the tracker.
        val service = Robolectric.buildService(CoreResidentService::class.java, shadowOf(context).nextStartedService)
            .create().startCommand(0, 1).get()
        activity.setContent { SmartWindowNavHost(rememberNavController(), SettingsDestination.Diagnostics.route) }
        send(light, 420f)
        send(proximity, 0f)
        send(proximity, 5f)

        assertTrue(awaitText(activity, context.getString(R.string.diagnostics_active_proximity_sensor), frames = true))
        assertTrue(awaitText(activity, "5.00 cm", frames = true))
        // Two proximity samples make the trends panel's proximity chart.
        assertTrue(awaitText(activity, context.getString(R.string.diagnostics_hint_proximity), frames = true))
        val logged = { service.coverStateTracker.diagnosticEntries.value.any { it.source == "sensor_changed" } }
        assertTrue(logged())
        click(activity, context.getString(R.string.diagnostics_clear_logs), layOut = true)
        // The readings' entries go (the button clicks after a short flash; the tracker may log a later state publish).
        assertTrue(await(10, ::frame) { !logged() })
    }
}
