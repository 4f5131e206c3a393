/*
 * Derives a short device code by hashing brand, model, device name and the Android ID with
 * SHA-256, then keeping part of the hash.
 */
package com.brateza.app.core.activation

import android.content.Context
import android.os.Build
import android.provider.Settings
import dagger.hilt.android.qualifiers.ApplicationContext
import java.security.MessageDigest
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DeviceHardwareIdProvider @Inject constructor(
    @param:ApplicationContext private val context: Context
) {
    fun getHardwareCode(): String {
        // A null ANDROID_ID becomes empty, so the hash still computes.
        val androidId = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ).orEmpty()
        // The pipe separator keeps the field boundaries apart in the hashed text.
        val sourceText = listOf(
            Build.BRAND.orEmpty(),
            Build.MODEL.orEmpty(),
            Build.DEVICE.orEmpty(),
            androidId
        ).joinToString(separator = "|")
        val hash = sha256(sourceText).uppercase(Locale.ROOT)

        // Keeps 12 of the 64 hex characters in groups of four, e.g. a hash starting ABCD1234EF56
        // gives HW-ABCD-1234-EF56.
        return "HW-${hash.take(4)}-${hash.drop(4).take(4)}-${hash.drop(8).take(4)}"
    }

    private fun sha256(value: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(
            value.toByteArray(Charsets.UTF_8)
        )

        // Each byte becomes two zero-padded lowercase hex digits, so the text is always 64
        // characters.
        return digest.joinToString(separator = "") { byte ->
            "%02x".format(byte)
        }
    }
}
