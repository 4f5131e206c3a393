/*
 * Decides whether a remote release is newer by parsing both version strings into four numeric
 * parts and comparing them left to right; the daily check interval constant sits alongside.
 */
package com.brateza.app.core.update

const val APP_UPDATE_CHECK_INTERVAL_MILLIS = 24L * 60L * 60L * 1000L

private val FOUR_PART_VERSION_REGEX = Regex("""\d{2}\.\d{1,2}\.\d{1,2}\.\d{1,4}""")

fun isRemoteAppVersionNewer(
    currentVersion: String,
    latestVersion: String
): Boolean {
    if (latestVersion.isBlank()) {
        return false
    }
    return compareAppVersions(latestVersion, currentVersion) > 0
}

private fun compareAppVersions(
    left: String,
    right: String
): Int {
    // An unparsable version on either side counts as equal, so isRemoteAppVersionNewer returns
    // false.
    val leftParts = parseVersionParts(left) ?: return 0
    val rightParts = parseVersionParts(right) ?: return 0
    for (index in leftParts.indices) {
        if (leftParts[index] != rightParts[index]) {
            return leftParts[index].compareTo(rightParts[index])
        }
    }
    return 0
}

private fun parseVersionParts(version: String): List<Long>? {
    if (!FOUR_PART_VERSION_REGEX.matches(version)) {
        return null
    }
    val parts = version.split('.').map(String::toLong)
    if (parts[1] !in 1L..12L || parts[2] !in 1L..31L || parts[3] !in 1L..9999L) {
        return null
    }
    return parts
}
