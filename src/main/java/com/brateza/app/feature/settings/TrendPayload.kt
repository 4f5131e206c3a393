package com.brateza.app.feature.settings

/**
 * Direct implementations must sit in this package and module.
 */
internal sealed interface TrendPayload
