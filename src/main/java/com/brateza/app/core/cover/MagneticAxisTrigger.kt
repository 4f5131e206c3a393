/*
 * Records a magnetic trigger toward a closed or open target, and tells whether it is still within
 * a hold window.
 */
package com.brateza.app.core.cover

import android.os.SystemClock

data class MagneticAxisTrigger(
    val targetClosed: Boolean,
    val axisLabel: String,
    val deltaUt: Float,
    val triggeredAtElapsedRealtimeMs: Long,
) {
    fun isActive(
        nowElapsedRealtimeMs: Long = SystemClock.elapsedRealtime(),
        holdMs: Long,
    ): Boolean {
        // Inclusive bound: triggered at 1000 with hold 500 is active at 1500, not at 1501.
        return nowElapsedRealtimeMs - triggeredAtElapsedRealtimeMs <= holdMs
    }
}
