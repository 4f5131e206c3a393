/*
 * Links an integer option value to two Int ids, one for a preview and one for a label.
 */
package com.brateza.app.feature.settings

internal data class MechanicalRingOption(
    val value: Int,
    val previewResId: Int,
    val labelResId: Int
)
