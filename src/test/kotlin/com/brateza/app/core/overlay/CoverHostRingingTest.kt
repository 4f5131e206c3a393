package com.brateza.app.core.overlay

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.test.core.app.ApplicationProvider
import com.brateza.app.SmartWindowApplication
import com.brateza.app.click
import com.brateza.app.clickable
import com.brateza.app.frame
import com.brateza.app.nodes
import com.brateza.app.texts
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The cover window as the app drives it, frame by frame as a phone draws it: OverlayWindowController starts
 * CoverHostActivity on the notification page; a call that rings while the window shows brings the pager to the call
 * page within the frames a phone gives, and its buttons answer and hang up through PhoneCallController. (Its own
 * class: OverlayWindowController and CoverHostSession hold the host for the whole JVM.)
 */
@RunWith(RobolectricTestRunner::class)
class CoverHostRingingTest {
    private val context = ApplicationProvider.getApplicationContext<SmartWindowApplication>()

    @Test
    fun aCallRingingWhileTheWindowShowsBringsThePagerToTheCallPageWhoseButtonsGoThroughPhoneCallController() {
        val shown = CoverHostPayload(
            isActivated = true,
            isCoverClosed = true,
            standbyWindowEnabled = true,
            incomingCallEnabled = true,
            notificationEnabled = true,
            mediaEnabled = true,
            notificationApp = "Mail",
            notificationTitle = "Lunch at noon",
            mediaTitle = "Night Drive",
        )
        OverlayWindowController.sync(context, enabled = true, payload = shown)
        val host = Robolectric.buildActivity(CoverHostActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
        // A phone measures and lays out Compose in each frame's draw pass, after the frame's recomposition and before
        // the effects it launched run. Robolectric runs the frame's traversal but not its draw (and can't draw the
        // call page's vector icons without native graphics): the pre-draw hook does that layout in its place.
        host.window.decorView.viewTreeObserver.addOnPreDrawListener {
            fun layOut(view: View) {
                if (view is ViewRootForTest) view.measureAndLayoutForTest()
                if (view is ViewGroup) (0 until view.childCount).forEach { layOut(view.getChildAt(it)) }
            }
            layOut(host.window.decorView)
            true
        }
        fun frames(count: Int) = repeat(count) { frame() }
        frames(30)
        assertTrue("Lunch at noon" in texts(host))

        val ringing = shown.copy(callState = "RINGING", callContactName = "Ada Lovelace", callNumber = "+44 20 7946 0018")
        OverlayWindowController.sync(context, enabled = true, payload = ringing)
        frames(30)
        assertTrue(texts(host).containsAll(listOf("Ada Lovelace", "+44 20 7946 0018")))

        // Answer, then hang up: without ANSWER_PHONE_CALLS each of the controller's calls says so in its own words.
        nodes(host).filter { it.clickable }.forEach { it.click() }
        val said = listOf(
            "answerRingingCall: missing ANSWER_PHONE_CALLS permission",
            "endCall: missing ANSWER_PHONE_CALLS permission",
        )
        fun saidAll() = ShadowLog.getLogsForTag("PhoneCallController").map { it.msg }.containsAll(said)
        val end = System.currentTimeMillis() + 5000
        while (!saidAll() && System.currentTimeMillis() < end) {
            Thread.sleep(20) // the buttons' 48 ms flash runs on the real clock
            frames(1)
        }
        assertTrue(saidAll())
    }
}
