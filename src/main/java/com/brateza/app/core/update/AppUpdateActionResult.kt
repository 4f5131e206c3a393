/*
 * Outcome of an update action, with an optional message for the user.
 */
package com.brateza.app.core.update

data class AppUpdateActionResult(
    val succeeded: Boolean,
    val message: String? = null,
)
