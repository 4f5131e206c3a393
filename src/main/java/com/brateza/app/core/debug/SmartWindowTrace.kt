/*
 * Formats log lines for Log.i and Log.e, each with a sequence id, milliseconds since this object
 * was initialised, the event, optional details, an optional cover-trace snapshot and the calling
 * thread's name.
 */
package com.brateza.app.core.debug

import android.os.SystemClock
import android.util.Log

import java.util.concurrent.atomic.AtomicLong

/**
 * Shared trace formatting for debug logs.
 */
object SmartWindowTrace {
    /**
     * Captured on first access to the object, so elapsed offsets count from then.
     */
    private val sessionStartElapsed = SystemClock.elapsedRealtime()
    private val sequence = AtomicLong(0)

    fun i(tag: String, event: String, message: String = "") {
        Log.i(tag, buildMessage(event, message))
    }

    fun e(tag: String, event: String, throwable: Throwable, details: String = "") {
        Log.e(tag, buildMessage(event, details), throwable)
    }

    private fun buildMessage(event: String, details: String): String {
        // Atomic increment keeps ids unique and rising across threads; the first message gets 1.
        val id = sequence.incrementAndGet()
        val elapsed = SystemClock.elapsedRealtime() - sessionStartElapsed
        val coverTrace = CoverTraceCycle.snapshot()
        // Example: id 3, 1520 ms, event "open", blank details and a null snapshot give "[trace#3
        // +1520ms] open | thread=main".
        val text = buildString {
            append("[trace#")
            append(id)
            append(" +")
            append(elapsed)
            append("ms] ")
            append(event)
            if (details.isNotBlank()) {
                append(" | ")
                append(details)
            }
            if (coverTrace != null) {
                append(" | ")
                append(coverTrace)
            }
            append(" | thread=")
            append(Thread.currentThread().name)
        }
        return text
    }
}
