/*
 * Turns stored baseline records into axis vectors, computes field magnitude, and checks whether
 * the formal baseline window has passed.
 */
package com.brateza.app.core.cover

import com.brateza.app.core.data.MagneticAxisBaselineRecord

/**
 * 磁场基线记录与时间窗口判断的纯函数工具。
 */
internal fun MagneticAxisBaselineRecord.toAxisVector(): MagneticAxisVector {
    return MagneticAxisVector(
        xUt = xUt,
        yUt = yUt,
        zUt = zUt,
    )
}

internal fun MagneticAxisVector.magnitudeUt(): Float? {
    // Any missing axis gives a null magnitude instead of a partial one.
    val x = xUt ?: return null
    val y = yUt ?: return null
    val z = zUt ?: return null
    return CoverSensorMath.calculateMagneticFieldStrength(floatArrayOf(x, y, z))
}

internal fun hasReachedFormalWindow(
    startedAtElapsedRealtimeMs: Long,
    nowElapsedRealtimeMs: Long,
    formalBaselineCaptureMs: Long,
): Boolean {
    // The check is inclusive and needs both times from the same clock. Example: start 1000, now
    // 11000 and window 10000 give true.
    return nowElapsedRealtimeMs - startedAtElapsedRealtimeMs >= formalBaselineCaptureMs
}
