/*
 * Two constants whose ordinals follow the declared order: COVER is 0 and RHYTHM is 1.
 */
package com.brateza.app.feature.settings

internal enum class MediaSettingsGroup {
    COVER,
    RHYTHM
}
