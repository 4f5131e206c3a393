/*
 * Pairs a time zone id with the string resource that labels it.
 */
package com.brateza.app.core.data

data class StandbyTimeZoneOption(
    val zoneId: String,
    val labelResId: Int
)
