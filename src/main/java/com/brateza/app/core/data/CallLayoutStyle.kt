/*
 * Selects one of three layouts for the call screen.
 */
package com.brateza.app.core.data

enum class CallLayoutStyle {
    COMPACT,
    BANNER,
    POSTER,
}
