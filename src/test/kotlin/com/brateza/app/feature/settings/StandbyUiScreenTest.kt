package com.brateza.app.feature.settings

import androidx.activity.compose.setContent
import androidx.datastore.preferences.core.edit
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.brateza.app.R
import com.brateza.app.SmartWindowApplication
import com.brateza.app.app.MainActivity
import com.brateza.app.app.SmartWindowNavHost
import com.brateza.app.awaitText
import com.brateza.app.click
import com.brateza.app.core.data.DataStoreModule
import com.brateza.app.texts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Settings › Window styles › Standby in the app's nav host (its routes and Hilt view models, in MainActivity): the
 * editor buttons show their titles and open their pages, whose preview is the standby clock, not the setup scene.
 */
@RunWith(RobolectricTestRunner::class)
class StandbyUiScreenTest {
    private val context = ApplicationProvider.getApplicationContext<SmartWindowApplication>()

    @Test
    fun theBackgroundButtonShowsItsTitleAndOpensAnEditorThatPreviewsTheStandbyClock() {
        runBlocking { DataStoreModule.provideSettingsDataStore(context).edit { it.clear() } }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.setContent { SmartWindowNavHost(rememberNavController(), SettingsDestination.StandbyUi.route) }
        val title = context.getString(R.string.standby_customize_window_background)
        assertTrue(awaitText(activity, title, frames = true))

        click(activity, title, layOut = true)
        assertTrue(awaitText(activity, context.getString(R.string.background_editor_title), frames = true))
        // The standby page carries the battery badge; the setup scene its activation hint.
        assertTrue(awaitText(activity, "100%", frames = true))
        assertFalse("Smart Window" in texts(activity, layOut = true))
    }
}
