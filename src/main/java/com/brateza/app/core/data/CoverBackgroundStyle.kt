/*
 * Enumerates four cover background choices, one of them a custom image.
 */
package com.brateza.app.core.data

enum class CoverBackgroundStyle {
    PURE_BLACK,
    GRAPHITE,
    AURORA,
    CUSTOM_IMAGE,
}
