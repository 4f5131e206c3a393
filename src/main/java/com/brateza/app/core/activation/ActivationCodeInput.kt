package com.brateza.app.core.activation

/**
 * Typed activation code input as the activation screen keeps it: letters uppercased and everything
 * except letters, digits and '-' removed, so "ab cd-12" becomes "ABCD-12".
 */
fun normalizeActivationCodeInput(value: String): String =
    value.uppercase().filter { it.isLetterOrDigit() || it == '-' }
