/*
 * One trend point: a value plus a flag marking it highlighted.
 */
package com.brateza.app.feature.settings

internal data class SingleTrendSample(
    val value: Float,
    val highlighted: Boolean
)
