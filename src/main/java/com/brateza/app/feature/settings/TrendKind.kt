/*
 * Lists three trend kinds as a closed set.
 */
package com.brateza.app.feature.settings

internal enum class TrendKind {
    MAGNETIC,
    PROXIMITY,
    LIGHT
}
