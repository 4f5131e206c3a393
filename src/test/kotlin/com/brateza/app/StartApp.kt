package com.brateza.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.BatteryManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.rest.RestServiceStandIn
import java.io.File

/**
 * The start command (README): Robolectric, as the phone's host, builds the manifest's application and its
 * launcher activity, gives the phone's battery state (one sticky ACTION_BATTERY_CHANGED), and prints what the first
 * screen shows; with native graphics (x86) also a PNG of the window.
 * The app's REST service is the stand-in of stubs/rest on 127.0.0.1.
 * Not part of the test run (its name doesn't end in Test): run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() = RestServiceStandIn().use { standIn ->
        System.setProperty("smartwindow.activation.baseUrl", standIn.start())
        val application = ApplicationProvider.getApplicationContext<android.app.Application>()
        println("application: ${application.javaClass.name}")
        // The phone's battery state, as its host gives it: one sticky ACTION_BATTERY_CHANGED.
        @Suppress("DEPRECATION")
        application.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING),
        )
        val launcher = "com.brateza.app.app.MainActivity"
        @Suppress("UNCHECKED_CAST")
        val activityClass = runCatching { Class.forName(launcher) as Class<out Activity> }.getOrNull()
        if (activityClass == null) {
            println("$launcher is not in the build yet: nothing to show")
            return@use
        }
        val activity = Robolectric.buildActivity(activityClass).setup().get()
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView
        println("first screen of ${activity.javaClass.simpleName}:")
        texts(activity).forEach { println("  $it") }
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File("target/start-screen.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: ${png.absolutePath}")
        }
    }
}
