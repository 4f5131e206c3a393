package com.brateza.app.core.cover

import android.os.Looper
import android.os.SystemClock
import com.brateza.app.core.cover.CoverDetectionMode.*
import com.brateza.app.core.cover.modes.CoverDetectionModePolicyResolver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The rules as CoverStateTracker calls them; Robolectric for the SystemClock a trigger's hold reads. */
@RunWith(RobolectricTestRunner::class)
class CoverDetectionRulesTest {
    private val config = CoverDetectionRemoteConfig(magneticOpenThresholdUt = 60f, magneticCloseThresholdUt = 100f)

    private fun policy(mode: CoverDetectionMode, prox: Boolean = true, light: Boolean = true, mag: Boolean = true) =
        CoverDetectionModePolicyResolver.resolve(CoverDetectionCapabilities(prox, light, mag, 5f, "m", "m"), mode, config)

    private fun decide(
        mode: CoverDetectionMode, closed: Boolean, near: Boolean = false, sampleMs: Long? = 1L,
        lux: Float = 500f, trigger: MagneticAxisTrigger? = null,
    ) = resolveCoverDecision(policy(mode), config, closed, false, trigger, near, sampleMs, lux, null).decision

    /** Against the open baseline (20, 0, 40), with the remote thresholds as the tracker passes them. */
    private fun trigger(z: Float, targetClosed: Boolean, now: Long = SystemClock.elapsedRealtime()) = resolveMagneticAxisTrigger(
        MagneticAxisVector(20f, 0f, 40f), MagneticAxisVector(20f, 0f, z), targetClosed,
        config.magneticOpenThresholdUt, config.magneticCloseThresholdUt, now,
    )

    @Test
    fun proximityClosesOnNearAndReopensOnFarFromAStableClose() {
        val close = decide(PROXIMITY_PRIMARY, closed = false, near = true)
        assertTrue(close.closeSignal)
        assertEquals("proximity_close", close.signalReason)
        val reopen = decide(PROXIMITY_PRIMARY, closed = true)
        assertTrue(reopen.reopenSignal)
        assertEquals("proximity_open", reopen.signalReason)
        assertFalse(decide(PROXIMITY_PRIMARY, closed = false, near = true, sampleMs = null).closeSignal)
        // Fusion closes on near only in the dark; its reopen carries the code markOpenStable checks.
        assertFalse(decide(PROXIMITY_LIGHT_FUSION, closed = false, near = true).closeSignal)
        assertTrue(decide(PROXIMITY_LIGHT_FUSION, closed = false, near = true, lux = 2f).closeSignal)
        val farReopen = decide(PROXIMITY_LIGHT_FUSION, closed = true)
        assertTrue(farReopen.reopenSignal)
        assertEquals("proximity_far_reopen", farReopen.signalReason)
        // A near reading older than the freshness window no longer closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val stale = SystemClock.elapsedRealtime() - config.proximitySampleFreshnessMs - 1
        assertFalse(decide(PROXIMITY_PRIMARY, closed = false, near = true, sampleMs = stale).closeSignal)
    }

    @Test
    fun magneticPrimaryActsOnlyOnAChangePastItsThresholdFromTheOpenBaseline() {
        val close = decide(MAGNETIC_PRIMARY, closed = false, trigger = trigger(141f, targetClosed = true))
        assertTrue(close.closeSignal && close.magneticClosed)
        assertNull(trigger(140f, targetClosed = true))
        // Closed: back within the open threshold (60) reopens.
        assertTrue(decide(MAGNETIC_PRIMARY, closed = true, trigger = trigger(99f, targetClosed = false)).reopenSignal)
        assertNull(trigger(100f, targetClosed = false))
        // A trigger older than its hold window no longer closes.
        val stale = trigger(340f, true, SystemClock.elapsedRealtime() - config.magneticAxisTriggerHoldMs - 1)
        assertFalse(decide(MAGNETIC_PRIMARY, closed = false, trigger = stale).closeSignal)
    }

    @Test
    fun remoteModeIsUsedWhenItsSensorsExistElseTheFallbackOrder() {
        val magnetic = policy(MAGNETIC_PRIMARY)
        assertEquals("MAGNETIC_PRIMARY", magnetic.profile.name)
        assertEquals(100f, resolveOpenMagneticCloseThreshold(magnetic, null))
        // A magnetic mode falls back to the other magnetic one first, the rest to non-magnetic ones.
        assertEquals("MAGNETIC_PRIMARY", policy(MAGNETIC_LIGHT_FUSION, light = false).profile.name)
        assertEquals("LIGHT_PRIMARY", policy(PROXIMITY_PRIMARY, prox = false).profile.name)
        assertEquals("MAGNETIC_PRIMARY", policy(LIGHT_PRIMARY, prox = false, light = false).profile.name)
        assertEquals("UNAVAILABLE", policy(LIGHT_PRIMARY, false, false, false).profile.name)
    }
}
