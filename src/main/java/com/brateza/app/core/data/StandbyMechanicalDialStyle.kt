/*
 * Holds the sizes, offsets, hand proportions, ring choice and colors of a mechanical dial as one
 * immutable value, and converts it to and from a single pipe-separated string. serialize writes
 * the 31 properties in a fixed order, and deserialize reads them back by position, so both lists
 * must keep the same order. Any input that deserialize cannot read yields the all-default style
 * rather than an error.
 */
package com.brateza.app.core.data

/**
 * Every property has a default, so StandbyMechanicalDialStyle() is the value deserialize falls
 * back to on any bad input.
 */
data class StandbyMechanicalDialStyle(
    val plateSizeDp: Float = 87f,
    val plateOffsetXDp: Float = -0.8f,
    val plateOffsetYDp: Float = -1f,
    val topGearSizeDp: Float = 36f,
    val topGearOffsetXDp: Float = 0f,
    val topGearOffsetYDp: Float = -26f,
    val leftGearSizeDp: Float = 33f,
    val leftGearOffsetXDp: Float = -26f,
    val leftGearOffsetYDp: Float = -1f,
    val rightGearSizeDp: Float = 32f,
    val rightGearOffsetXDp: Float = 25f,
    val rightGearOffsetYDp: Float = 0f,
    val centerGearSizeDp: Float = 20f,
    val centerGearOffsetXDp: Float = 0f,
    val centerGearOffsetYDp: Float = 10f,
    val balanceWheelSizeDp: Float = 36f,
    val balanceWheelOffsetXDp: Float = 0.5f,
    val balanceWheelOffsetYDp: Float = 25f,
    val hourHandLengthRatio: Float = 0.33f,
    val hourHandBackLengthRatio: Float = 0.10f,
    val hourHandWidthDp: Float = 9.8f,
    val minuteHandLengthRatio: Float = 0.58f,
    val minuteHandBackLengthRatio: Float = 0.08f,
    val minuteHandWidthDp: Float = 7f,
    val secondHandLengthRatio: Float = 0.84f,
    val secondHandWidthDp: Float = 1.5f,
    val ringOption: Int = 2,
    val hourHandColor: Int = 0xFFE9782E.toInt(),
    val minuteHandColor: Int = 0xFFE9782E.toInt(),
    val secondHandColor: Int = 0xFFE9782E.toInt(),
    val capColor: Int = 0xFFE9782E.toInt(),
) {
    /**
     * Element i of the list becomes part i of the output, which deserialize reads back as
     * parts[i]. Colors are written as signed Ints, so a color whose top byte is set, like the
     * defaults, comes out as a negative number, and toInt parses it back unchanged.
     */
    fun serialize(): String {
        // A new field must be appended at the end here and read at the same index in deserialize,
        // whose size check would otherwise reject the longer string and return defaults.
        return listOf(
            plateSizeDp,
            plateOffsetXDp,
            plateOffsetYDp,
            topGearSizeDp,
            topGearOffsetXDp,
            topGearOffsetYDp,
            leftGearSizeDp,
            leftGearOffsetXDp,
            leftGearOffsetYDp,
            rightGearSizeDp,
            rightGearOffsetXDp,
            rightGearOffsetYDp,
            centerGearSizeDp,
            centerGearOffsetXDp,
            centerGearOffsetYDp,
            balanceWheelSizeDp,
            balanceWheelOffsetXDp,
            balanceWheelOffsetYDp,
            hourHandLengthRatio,
            hourHandBackLengthRatio,
            hourHandWidthDp,
            minuteHandLengthRatio,
            minuteHandBackLengthRatio,
            minuteHandWidthDp,
            secondHandLengthRatio,
            secondHandWidthDp,
            ringOption,
            hourHandColor,
            minuteHandColor,
            secondHandColor,
            capColor,
        ).joinToString(separator = "|") { it.toString() }
    }

    companion object {
        fun deserialize(raw: String?): StandbyMechanicalDialStyle {
            // Null, empty or whitespace-only input returns defaults without splitting.
            if (raw.isNullOrBlank()) return StandbyMechanicalDialStyle()
            // Printed floats and ints contain no pipe, so a plain split yields one part per field.
            // A trailing pipe would add an empty part and fail the size check.
            val parts = raw.split("|")
            // 26 fields: older format without ring option and colors; 31 fields: full format
            if (parts.size != 26 && parts.size != 31) return StandbyMechanicalDialStyle()
            // Any NumberFormatException from toFloat or toInt, such as "abc" in one slot, discards
            // the whole string and returns full defaults, never a partly parsed style.
            return runCatching {
                val base = StandbyMechanicalDialStyle(
                    plateSizeDp = parts[0].toFloat(),
                    plateOffsetXDp = parts[1].toFloat(),
                    plateOffsetYDp = parts[2].toFloat(),
                    topGearSizeDp = parts[3].toFloat(),
                    topGearOffsetXDp = parts[4].toFloat(),
                    topGearOffsetYDp = parts[5].toFloat(),
                    leftGearSizeDp = parts[6].toFloat(),
                    leftGearOffsetXDp = parts[7].toFloat(),
                    leftGearOffsetYDp = parts[8].toFloat(),
                    rightGearSizeDp = parts[9].toFloat(),
                    rightGearOffsetXDp = parts[10].toFloat(),
                    rightGearOffsetYDp = parts[11].toFloat(),
                    centerGearSizeDp = parts[12].toFloat(),
                    centerGearOffsetXDp = parts[13].toFloat(),
                    centerGearOffsetYDp = parts[14].toFloat(),
                    balanceWheelSizeDp = parts[15].toFloat(),
                    balanceWheelOffsetXDp = parts[16].toFloat(),
                    balanceWheelOffsetYDp = parts[17].toFloat(),
                    hourHandLengthRatio = parts[18].toFloat(),
                    hourHandBackLengthRatio = parts[19].toFloat(),
                    hourHandWidthDp = parts[20].toFloat(),
                    minuteHandLengthRatio = parts[21].toFloat(),
                    minuteHandBackLengthRatio = parts[22].toFloat(),
                    minuteHandWidthDp = parts[23].toFloat(),
                    secondHandLengthRatio = parts[24].toFloat(),
                    secondHandWidthDp = parts[25].toFloat(),
                )
                // A 26-part string keeps the constructor defaults for ringOption and the four
                // colors, while a 31-part string overwrites those five from parts 26 to 30.
                if (parts.size == 26) base else base.copy(
                    ringOption = parts[26].toInt(),
                    hourHandColor = parts[27].toInt(),
                    minuteHandColor = parts[28].toInt(),
                    secondHandColor = parts[29].toInt(),
                    capColor = parts[30].toInt(),
                )
            }.getOrElse { StandbyMechanicalDialStyle() }
        }
    }
}
