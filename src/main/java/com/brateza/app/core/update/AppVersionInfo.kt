/*
 * Holds remote release metadata; every field defaults to empty or zero, so partially filled data
 * still builds an instance.
 */
package com.brateza.app.core.update

data class AppVersionInfo(
    val version: String = "",
    val versionSort: Long = 0L,
    val releaseNotes: String = "",
    val downloadUrl: String = "",
    val downloadPageUrl: String = "",
    val fileName: String = "",
    val fileSize: Long = 0L,
    val publishedAt: String = ""
)
