/*
 * Holds one metric's trend as a TrendPayload, with a nullable latest value and threshold.
 */
package com.brateza.app.feature.settings

internal data class SingleTrendPayload(
    val metricLabel: String,
    val unit: String,
    val latestValue: Float?,
    val threshold: Float?,
    val samples: List<SingleTrendSample>,
    val hintText: String
) : TrendPayload
