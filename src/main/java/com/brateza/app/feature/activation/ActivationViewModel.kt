package com.brateza.app.feature.activation

private const val GOOGLE_LOGIN_DEBUG_TAG = "GoogleLoginDebug"

private fun maskForGoogleLog(value: String): String {
    val atIndex = value.indexOf('@')
    // No '@', or '@' first: show nothing of the value.
    if (atIndex <= 0) {
        return if (value.isBlank()) "<blank>" else "<hidden>"
    }
    return "${value.take(1)}***${value.substring(atIndex)}"
}
