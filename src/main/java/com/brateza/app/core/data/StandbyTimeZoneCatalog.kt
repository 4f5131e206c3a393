/*
 * Supplies a fixed list of roaming time zones, each paired with a city label resource, plus the
 * default zone id. optionOf looks up a zone by exact id match. fallbackLabelOf builds a readable
 * name from the id itself.
 */
package com.brateza.app.core.data

import com.brateza.app.R

/**
 * This id appears in options, so optionOf returns a labelled entry for the default.
 */
const val DEFAULT_STANDBY_ROAMING_TIME_ZONE_ID = "Asia/Seoul"

object StandbyTimeZoneCatalog {
    val options = listOf(
        StandbyTimeZoneOption("Asia/Shanghai", R.string.standby_city_shanghai),
        StandbyTimeZoneOption("Asia/Seoul", R.string.standby_city_seoul),
        StandbyTimeZoneOption("Asia/Tokyo", R.string.standby_city_tokyo),
        StandbyTimeZoneOption("Asia/Dubai", R.string.standby_city_dubai),
        StandbyTimeZoneOption("Europe/London", R.string.standby_city_london),
        StandbyTimeZoneOption("Europe/Paris", R.string.standby_city_paris),
        StandbyTimeZoneOption("America/New_York", R.string.standby_city_new_york),
        StandbyTimeZoneOption("America/Los_Angeles", R.string.standby_city_los_angeles)
    )

    /**
     * Returns null for any id outside the list, including ids that differ only in case.
     */
    fun optionOf(zoneId: String): StandbyTimeZoneOption? = options.firstOrNull { it.zoneId == zoneId }

    /**
     * For example, "America/New_York" becomes "New York". An id with no slash is returned whole,
     * with its underscores turned into spaces.
     */
    fun fallbackLabelOf(zoneId: String): String = zoneId.substringAfterLast('/').replace('_', ' ')
}
