/*
 * Defines the six cover modes; declaration order fixes each ordinal and comparison.
 */
package com.brateza.app.core.overlay

enum class CoverMode {
    SETUP,
    WAITING,
    STANDBY,
    CALL,
    NOTIFICATION,
    MEDIA
}
