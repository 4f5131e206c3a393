/*
 * Latest X, Y and Z values, each of which may be null, plus the sample list and hint text, passed
 * as one TrendPayload.
 */
package com.brateza.app.feature.settings

internal data class MagneticAxesTrendPayload(
    val latestXUt: Float?,
    val latestYUt: Float?,
    val latestZUt: Float?,
    val samples: List<MagneticAxisTrendSample>,
    val hintText: String
) : TrendPayload
