/*
 * Numbers cover close/open cycles. Each stable closed report starts a new cycle with the next id
 * and records its start time. Each open report traces the time since that start under the same id.
 * snapshot lets other code read the current cycle as text. The state lives in volatile fields that
 * are written one at a time, and the ids come from an AtomicLong.
 */
package com.brateza.app.core.debug

import android.os.SystemClock
import java.util.concurrent.atomic.AtomicLong

object CoverTraceCycle {
    private const val TAG = "CoverTraceCycle"

    /**
     * 0 means no closed state has been seen yet; snapshot returns null while it stays 0.
     */
    @Volatile
    private var activeCycleId = 0L

    @Volatile
    private var activeCycleStartElapsed = 0L

    @Volatile
    private var activeCycleState = "idle"

    private val cycleSequence = AtomicLong(0L)

    fun markStableCoverState(
        isClosed: Boolean,
        proximityNear: Boolean,
        lightLux: Float?,
    ) {
        // Elapsed realtime keeps counting through sleep and ignores wall-clock changes, so cycle
        // durations are not affected by clock adjustments.
        val nowElapsed = SystemClock.elapsedRealtime()
        if (isClosed) {
            // Every closed report starts a new cycle, even when the previous one was never opened.
            // Two closes in a row give ids 1 and 2, and the start time resets each time.
            val nextCycleId = cycleSequence.incrementAndGet()
            activeCycleId = nextCycleId
            activeCycleState = "closed"
            activeCycleStartElapsed = nowElapsed
            SmartWindowTrace.i(
                tag = TAG,
                event = "cover_cycle_started",
                message = "cycleId=$nextCycleId proximityNear=$proximityNear lightLux=$lightLux",
            )
        } else {
            // Opening keeps the id and the start time. Repeated opens report a growing elapsed
            // time from the same start. If no close came first, it reports cycleId=0 and 0ms.
            // Example: closed at 10000, opened at 12500, traced as "cycleId=1
            // cycleElapsed=2500ms".
            val previousCycleId = activeCycleId
            val elapsed = if (activeCycleStartElapsed == 0L) {
                0L
            } else {
                nowElapsed - activeCycleStartElapsed
            }
            activeCycleState = "open"
            SmartWindowTrace.i(
                tag = TAG,
                event = "cover_cycle_opened",
                message = "cycleId=$previousCycleId cycleElapsed=${elapsed}ms proximityNear=$proximityNear lightLux=$lightLux",
            )
        }
    }

    /**
     * Returns null until the first closed report. After an open, coverElapsed keeps growing
     * because the start time is not cleared, e.g. "coverCycle=1 coverState=open
     * coverElapsed=4000ms".
     */
    fun snapshot(): String? {
        val cycleId = activeCycleId
        if (cycleId <= 0L) {
            return null
        }
        val elapsed = if (activeCycleStartElapsed == 0L) {
            0L
        } else {
            SystemClock.elapsedRealtime() - activeCycleStartElapsed
        }
        return "coverCycle=$cycleId coverState=$activeCycleState coverElapsed=${elapsed}ms"
    }
}
