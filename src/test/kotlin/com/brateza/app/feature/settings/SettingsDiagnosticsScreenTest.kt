package com.brateza.app.feature.settings

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.brateza.app.R
import com.brateza.app.SmartWindowApplication
import com.brateza.app.app.MainActivity
import com.brateza.app.app.SmartWindowNavHost
import com.brateza.app.core.resident.CoreResidentService
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.time.Duration

/**
 * Settings › About › Diagnostics in the app's nav host (its route and Hilt view model, in MainActivity), the cover
 * tracker started by the resident service that MainActivity starts, fed real SensorEvents: the sensor-state panel
 * shows the proximity sensor and its latest distance, the trends panel charts its samples, and Clear logs empties the tracker's diagnostic entries.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsDiagnosticsScreenTest {
    private val context = ApplicationProvider.getApplicationContext<SmartWindowApplication>()
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    private fun nodes(activity: MainActivity): List<SemanticsNode> {
        val found = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            found += node
            node.children.forEach(::walk)
        }
        fun find(view: View) {
            if (view is ViewRootForTest) {
                view.measureAndLayoutForTest()
                walk(view.semanticsOwner.unmergedRootSemanticsNode)
            }
            if (view is ViewGroup) (0 until view.childCount).forEach { find(view.getChildAt(it)) }
        }
        find(activity.window.decorView)
        return found
    }

    private fun textsOf(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    /** Runs frames (laid out when the nodes are read) until [done] holds. */
    private fun await(done: () -> Boolean): Boolean {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    private fun awaitText(activity: MainActivity, text: String) = await { nodes(activity).any { text in textsOf(it) } }

    private fun click(activity: MainActivity, text: String) = nodes(activity).first { node ->
        node.config.getOrNull(SemanticsActions.OnClick) != null && node.children.any { text in textsOf(it) }
    }.config[SemanticsActions.OnClick].action!!.invoke()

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

        assertTrue(awaitText(activity, context.getString(R.string.diagnostics_active_proximity_sensor)))
        assertTrue(awaitText(activity, "5.00 cm"))
        // Two proximity samples make the trends panel's proximity chart.
        assertTrue(awaitText(activity, context.getString(R.string.diagnostics_hint_proximity)))
        val logged = { service.coverStateTracker.diagnosticEntries.value.any { it.source == "sensor_changed" } }
        assertTrue(logged())
        click(activity, context.getString(R.string.diagnostics_clear_logs))
        // The readings' entries go (the button clicks after a short flash; the tracker may log a later state publish).
        assertTrue(await { !logged() })
    }
}
