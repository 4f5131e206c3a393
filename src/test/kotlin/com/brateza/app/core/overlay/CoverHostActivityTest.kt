package com.brateza.app.core.overlay

import androidx.test.core.app.ApplicationProvider
import com.brateza.app.SmartWindowApplication
import com.brateza.app.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/**
 * The cover window as the app drives it: OverlayWindowController starts CoverHostActivity (built by Hilt in the
 * manifest's SmartWindowApplication) from the launch intent, the host shows that payload, takes the next one in place
 * through CoverHostSession (also after a newer host attached and the older one went), and is dismissed once the cover
 * opens and its minimum visible time has passed.
 */
@RunWith(RobolectricTestRunner::class)
class CoverHostActivityTest {
    private val context = ApplicationProvider.getApplicationContext<SmartWindowApplication>()

    private val ringing = CoverHostPayload(
        isActivated = true,
        isCoverClosed = true,
        standbyWindowEnabled = false,
        incomingCallEnabled = true,
        notificationEnabled = true,
        callState = "RINGING",
        callContactName = "Ada Lovelace",
        callNumber = "+44 20 7946 0018",
    )

    @Test
    fun theControllerStartsTheHostWithThePayloadRendersTheNextInPlaceAndDismissesItWhenTheCoverOpens() {
        OverlayWindowController.sync(context, enabled = true, payload = ringing)
        val launch = shadowOf(context).nextStartedActivity
        assertEquals(CoverHostActivity::class.java.name, launch.component?.className)
        val host = Robolectric.buildActivity(CoverHostActivity::class.java, launch).setup()
        ShadowLooper.idleMainLooper()
        assertTrue(texts(host.get()).containsAll(listOf("Ada Lovelace", "+44 20 7946 0018")))

        // The call ended and a notification came: the visible host renders it, no second launch.
        OverlayWindowController.sync(
            context,
            enabled = true,
            payload = ringing.copy(callState = "IDLE", notificationApp = "Mail", notificationTitle = "Lunch at noon"),
        )
        ShadowLooper.idleMainLooper()
        assertTrue("Lunch at noon" in texts(host.get()))
        assertFalse("Ada Lovelace" in texts(host.get()))
        assertEquals(null, shadowOf(context).nextStartedActivity)

        // A newer host attaches, then the older one is destroyed: the newer one takes the next payload in place.
        val newer = Robolectric.buildActivity(CoverHostActivity::class.java, launch).setup()
        host.pause().stop().destroy()
        OverlayWindowController.sync(
            context,
            enabled = true,
            payload = ringing.copy(callState = "IDLE", notificationApp = "Mail", notificationTitle = "Dinner at eight"),
        )
        ShadowLooper.idleMainLooper()
        assertTrue("Dinner at eight" in texts(newer.get()))
        assertEquals(null, shadowOf(context).nextStartedActivity)

        // The opening cover syncs twice within the minimum visible time: both wait for it.
        repeat(2) { OverlayWindowController.sync(context, enabled = true, payload = ringing.copy(isCoverClosed = false)) }
        assertFalse(newer.get().isFinishing)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1200))
        assertTrue(newer.get().isFinishing)
    }
}
