/*
 * Same five names as CoverDetectionMode plus UNAVAILABLE, with no server or display strings.
 */
package com.brateza.app.core.cover

enum class CoverDetectionProfile {
    MAGNETIC_LIGHT_FUSION,
    MAGNETIC_PRIMARY,
    PROXIMITY_LIGHT_FUSION,
    PROXIMITY_PRIMARY,
    LIGHT_PRIMARY,
    UNAVAILABLE
}
