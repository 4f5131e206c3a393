/*
 * Shared constants for the cover state tracker, namely a log tag, weight and ratio values and a
 * diagnostic entry cap, plus the idle label chooser.
 */
package com.brateza.app.core.cover

internal const val COVER_STATE_TRACKER_TAG = "CoverStateTracker"

internal const val OPEN_LIGHT_BASELINE_WEIGHT = 0.82f

internal const val OPEN_MAGNETIC_BASELINE_WEIGHT = 0.90f

internal const val MAGNETIC_AXIS_REFERENCE_WEIGHT = 0.92f

internal const val MAGNETIC_AXIS_REFERENCE_FREEZE_RATIO = 0.25f

internal const val MAX_DIAGNOSTIC_ENTRY_COUNT = 32

/**
 * Only the UNAVAILABLE profile gets its own label; every other profile shares the waiting text.
 */
internal fun buildCoverIdleDetectionLabel(profile: CoverDetectionProfile): String {
    return if (profile == CoverDetectionProfile.UNAVAILABLE) {
        "\u93c8\ue044\u5f42\u941c\u677f\u5f72\u9422\u3124\u7d36\u93b0\u71b7\u6ad2"
    } else {
        "Waiting for cover state"
    }
}
