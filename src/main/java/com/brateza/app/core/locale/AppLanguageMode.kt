/*
 * Maps each selectable app language to the string saved in preferences and the language tag
 * applied to the app. fromStorageValue turns a saved string back into a mode, and applyAppLanguage
 * reads languageTag. Every entry except SYSTEM uses the same string for both.
 */
package com.brateza.app.core.locale

/**
 * App-wide language preference. [storageValue] is what gets persisted,
 * [languageTag] is the tag applied to the app (null means follow the system).
 */
enum class AppLanguageMode(
    val storageValue: String,
    val languageTag: String?
) {
    /**
     * SYSTEM's null tag is never read, because applyAppLanguage gives it an empty locale list
     * instead.
     */
    SYSTEM(
        storageValue = "system",
        languageTag = null
    ),
    ENGLISH(
        storageValue = "en",
        languageTag = "en"
    ),
    /**
     * This entry has a region subtag, so the saved value must match "ms-MY" exactly; a bare "ms"
     * would fall back to SYSTEM.
     */
    MALAY(
        storageValue = "ms-MY",
        languageTag = "ms-MY"
    ),
    THAI(
        storageValue = "th",
        languageTag = "th"
    ),
    VIETNAMESE(
        storageValue = "vi",
        languageTag = "vi"
    ),
    FRENCH(
        storageValue = "fr",
        languageTag = "fr"
    ),
    GERMAN(
        storageValue = "de",
        languageTag = "de"
    ),
    HEBREW(
        storageValue = "he",
        languageTag = "he"
    ),
    FILIPINO(
        storageValue = "fil",
        languageTag = "fil"
    ),
    DUTCH(
        storageValue = "nl",
        languageTag = "nl"
    ),
    ROMANIAN(
        storageValue = "ro",
        languageTag = "ro"
    ),
    POLISH(
        storageValue = "pl",
        languageTag = "pl"
    ),
    TURKISH(
        storageValue = "tr",
        languageTag = "tr"
    ),
    INDONESIAN(
        storageValue = "id",
        languageTag = "id"
    ),
    PORTUGUESE(
        storageValue = "pt",
        languageTag = "pt"
    ),
    ITALIAN(
        storageValue = "it",
        languageTag = "it"
    ),
    SPANISH(
        storageValue = "es",
        languageTag = "es"
    ),
    RUSSIAN(
        storageValue = "ru",
        languageTag = "ru"
    ),
    JAPANESE(
        storageValue = "ja",
        languageTag = "ja"
    ),
    KOREAN(
        storageValue = "ko",
        languageTag = "ko"
    ),
    SIMPLIFIED_CHINESE(
        storageValue = "zh-CN",
        languageTag = "zh-CN"
    );

    companion object {
        /**
         * Takes the first entry whose storageValue equals the input exactly, and the match is
         * case-sensitive. Null, unknown or differently cased input, such as "EN", gives SYSTEM
         * instead of throwing.
         */
        fun fromStorageValue(value: String?): AppLanguageMode {
            return entries.firstOrNull { it.storageValue == value } ?: SYSTEM
        }
    }
}
