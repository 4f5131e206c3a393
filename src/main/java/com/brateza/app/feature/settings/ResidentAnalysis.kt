/*
 * Bundles a title and description with a SmartWindowBadgeTone.
 */
package com.brateza.app.feature.settings

import com.brateza.app.core.ui.SmartWindowBadgeTone

internal data class ResidentAnalysis(
    val title: String,
    val description: String,
    val tone: SmartWindowBadgeTone
)
