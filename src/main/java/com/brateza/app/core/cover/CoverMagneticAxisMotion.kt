/*
 * Decides whether a cover has closed or opened by comparing each axis of a live magnetic reading
 * with a reference vector, and keeps that reference following slow drift. The trigger check and
 * the freeze check both use the single axis with the largest absolute change. Axes missing on
 * either side are skipped. The reference is blended toward the reading only while the change stays
 * below a fraction of the trigger threshold, so a real cover movement does not become part of the
 * reference.
 */
package com.brateza.app.core.cover

import android.os.SystemClock
import kotlin.math.abs

/**
 * 磁场三轴触发和基线更新算法单独成文件。
 */
fun resolveMagneticAxisTrigger(
    reference: MagneticAxisVector?,
    current: MagneticAxisVector,
    targetClosed: Boolean,
    openThresholdUt: Float,
    closeThresholdUt: Float,
    nowElapsedRealtimeMs: Long = SystemClock.elapsedRealtime(),
): MagneticAxisTrigger? {
    // A null reference, or no axis present in both vectors, means no trigger at all.
    val strongestDelta = resolveStrongestAxisDeltaCandidate(reference, current) ?: return null
    val magnitudeDeltaUt = abs(strongestDelta.deltaUt)
    // Closing needs the largest change to exceed its threshold, while opening needs it to fall
    // back below its threshold, near the reference. Example: reference (10, 20, 30) and reading
    // (10, -700, 40) give deltas 0, -720 and 10, so y wins with 720 > 666 and the result is a
    // close trigger on axis y.
    val isTriggered = if (targetClosed) {
        magnitudeDeltaUt > closeThresholdUt
    } else {
        magnitudeDeltaUt < openThresholdUt
    }
    if (!isTriggered) {
        return null
    }
    // The signed delta is kept, so callers can see which way the field moved.
    return MagneticAxisTrigger(
        targetClosed = targetClosed,
        axisLabel = strongestDelta.axisLabel,
        deltaUt = strongestDelta.deltaUt,
        triggeredAtElapsedRealtimeMs = nowElapsedRealtimeMs,
    )
}

fun updateMagneticAxisReference(
    currentReference: MagneticAxisVector?,
    current: MagneticAxisVector,
    triggerThresholdUt: Float,
): MagneticAxisVector? {
    // The first reading becomes the reference as it is, with no blending.
    if (currentReference == null) {
        return current
    }

    // 当前变化已经到了触发阈值的四分之一时冻结参考向量，避免本次变化自己把基线慢慢吃掉。
    if (shouldFreezeMagneticAxisReference(currentReference, current, triggerThresholdUt)) {
        return currentReference
    }

    // Each axis is blended on its own, so one missing axis does not block the others.
    return MagneticAxisVector(
        xUt = blendMagneticAxisReferenceValue(currentReference.xUt, current.xUt),
        yUt = blendMagneticAxisReferenceValue(currentReference.yUt, current.yUt),
        zUt = blendMagneticAxisReferenceValue(currentReference.zUt, current.zUt),
    )
}

private fun shouldFreezeMagneticAxisReference(
    reference: MagneticAxisVector,
    current: MagneticAxisVector,
    triggerThresholdUt: Float,
): Boolean {
    val strongestDelta = resolveStrongestAxisDeltaCandidate(reference, current) ?: return false
    return abs(strongestDelta.deltaUt) >= triggerThresholdUt * MAGNETIC_AXIS_REFERENCE_FREEZE_RATIO
}

private fun blendMagneticAxisReferenceValue(
    referenceValue: Float?,
    currentValue: Float?,
): Float? {
    if (referenceValue == null) {
        return currentValue
    }
    if (currentValue == null) {
        return referenceValue
    }
    // 参考值缓慢地向当前值收敛。
    return referenceValue * MAGNETIC_AXIS_REFERENCE_WEIGHT +
        currentValue * (1f - MAGNETIC_AXIS_REFERENCE_WEIGHT)
}

private fun resolveStrongestAxisDeltaCandidate(
    reference: MagneticAxisVector?,
    current: MagneticAxisVector,
): MagneticAxisDeltaCandidate? {
    if (reference == null) {
        return null
    }

    // When two axes tie, maxByOrNull keeps the first one in x, y, z order.
    return listOfNotNull(
        resolveAxisDeltaCandidate("x", reference.xUt, current.xUt),
        resolveAxisDeltaCandidate("y", reference.yUt, current.yUt),
        resolveAxisDeltaCandidate("z", reference.zUt, current.zUt),
    ).maxByOrNull { abs(it.deltaUt) }
}

private fun resolveAxisDeltaCandidate(
    axisLabel: String,
    referenceValue: Float?,
    currentValue: Float?,
): MagneticAxisDeltaCandidate? {
    // A missing axis is left out instead of being treated as zero, which would look like a huge
    // change.
    if (referenceValue == null || currentValue == null) {
        return null
    }
    return MagneticAxisDeltaCandidate(
        axisLabel = axisLabel,
        deltaUt = currentValue - referenceValue,
    )
}
