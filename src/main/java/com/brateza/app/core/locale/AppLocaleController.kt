/*
 * Sets an AppLanguageMode as the app-wide locale through AppCompatDelegate, and reads back the
 * locale that the current configuration resolved to.
 */
package com.brateza.app.core.locale

import android.content.Context
import android.os.LocaleList
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import java.util.Locale

/**
 * Applies a single global app language tag through AndroidX.
 */
fun applyAppLanguage(mode: AppLanguageMode) {
    // This when has no else branch, so a new enum entry will not compile until it is placed in one
    // of the branches.
    val localeList = when (mode) {
        // An empty list removes the app-specific override, so the system language applies again.
        AppLanguageMode.SYSTEM -> LocaleListCompat.getEmptyLocaleList()
        // For these modes, orEmpty only satisfies the nullable type, because each of them has a
        // non-null tag; for example, "zh-CN" becomes a list with one locale.
        AppLanguageMode.ENGLISH,
        AppLanguageMode.MALAY,
        AppLanguageMode.THAI,
        AppLanguageMode.VIETNAMESE,
        AppLanguageMode.FRENCH,
        AppLanguageMode.GERMAN,
        AppLanguageMode.HEBREW,
        AppLanguageMode.FILIPINO,
        AppLanguageMode.DUTCH,
        AppLanguageMode.ROMANIAN,
        AppLanguageMode.POLISH,
        AppLanguageMode.TURKISH,
        AppLanguageMode.INDONESIAN,
        AppLanguageMode.PORTUGUESE,
        AppLanguageMode.ITALIAN,
        AppLanguageMode.SPANISH,
        AppLanguageMode.RUSSIAN,
        AppLanguageMode.JAPANESE,
        AppLanguageMode.KOREAN,
        AppLanguageMode.SIMPLIFIED_CHINESE -> LocaleListCompat.forLanguageTags(mode.languageTag.orEmpty())
    }
    AppCompatDelegate.setApplicationLocales(localeList)
}

/**
 * Returns the first locale of the context's configuration, falling back to
 * the process default when that list is empty.
 */
fun currentAppLocale(context: Context): Locale {
    val configured: LocaleList = context.resources.configuration.locales
    return if (configured.isEmpty) {
        Locale.getDefault()
    } else {
        // Index 0 is the locale with the highest priority in the configuration.
        configured[0]
    }
}
