package com.brateza.app.feature.settings

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.datastore.preferences.core.edit
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.brateza.app.R
import com.brateza.app.SmartWindowApplication
import com.brateza.app.app.MainActivity
import com.brateza.app.app.SmartWindowNavHost
import com.brateza.app.core.data.DataStoreModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Settings › Window styles › Standby in the app's nav host (its routes and Hilt view models, in MainActivity): the
 * editor buttons show their titles and open their pages, whose preview is the standby clock, not the setup scene.
 */
@RunWith(RobolectricTestRunner::class)
class StandbyUiScreenTest {
    private val context = ApplicationProvider.getApplicationContext<SmartWindowApplication>()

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

    /** Runs frames until [text] shows (Compose lays out on draw, which Robolectric doesn't do by itself). */
    private fun awaitText(activity: MainActivity, text: String): Boolean {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (nodes(activity).any { text in textsOf(it) }) return true
            Thread.sleep(10)
        }
        return false
    }

    private fun click(activity: MainActivity, text: String) = nodes(activity).first { node ->
        node.config.getOrNull(SemanticsActions.OnClick) != null && node.children.any { text in textsOf(it) }
    }.config[SemanticsActions.OnClick].action!!.invoke()

    @Test
    fun theBackgroundButtonShowsItsTitleAndOpensAnEditorThatPreviewsTheStandbyClock() {
        runBlocking { DataStoreModule.provideSettingsDataStore(context).edit { it.clear() } }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.setContent { SmartWindowNavHost(rememberNavController(), SettingsDestination.StandbyUi.route) }
        val title = context.getString(R.string.standby_customize_window_background)
        assertTrue(awaitText(activity, title))

        click(activity, title)
        assertTrue(awaitText(activity, context.getString(R.string.background_editor_title)))
        // The standby page carries the battery badge; the setup scene its activation hint.
        assertTrue(awaitText(activity, "100%"))
        assertFalse(nodes(activity).any { "Smart Window" in textsOf(it) })
    }
}
