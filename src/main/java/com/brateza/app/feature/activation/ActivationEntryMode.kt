/*
 * Two ways to enter activation: first activation or quick login.
 */
package com.brateza.app.feature.activation

enum class ActivationEntryMode {
    FIRST_ACTIVATION,
    QUICK_LOGIN
}
