package com.brateza.app.app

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
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The app's first job through MainActivity as Hilt builds it: a fresh install opens on the agreement; Agree stores
 * the acceptance and moves on to the permission step, and a new start opens there.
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

    @Test
    fun aFreshInstallOpensOnTheAgreementAndAgreeingMovesOnToPermissionsForGood() {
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
    }
}
