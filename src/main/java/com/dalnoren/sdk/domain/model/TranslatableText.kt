/*
 * Holds a text in its original language plus an optional translation, and lets callers choose
 * which one to read; getText falls back to the original when no translation exists.
 */
package com.dalnoren.sdk.domain.model

data class TranslatableText(
    val original: Content,
    val translated: Content? = null,
) {

    /**
     * Trims both texts; for example, a translatedText of "  " trims to empty, so translated stays
     * null, and a missing translated language is stored as an empty string.
     */
    constructor(
        originalText: String,
        originalLanguage: String,
        translatedText: String? = null,
        translatedLanguage: String? = null
    ): this(
        original = Content(
            text = originalText.trim(),
            language = originalLanguage
        ),
        // A blank translation counts as no translation
        translated = translatedText?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?.let { Content(it, translatedLanguage ?: "") }
    )

    data class Content(
        val text: String,
        val language: String,
    )

    /**
     * Computed once at construction and declared in the body, so it takes no part in equals or
     * hashCode.
     */
    val hasTranslation = translated != null

    /**
     * Asking for the translation when none exists returns the original text.
     */
    fun getText(translated: Boolean): String {
        return if(translated) {
            this.translated ?: original
        } else {
            original
        }.text
    }

    override fun toString(): String =
        "TranslatableText(original=$original, translated=$translated)"

    /**
     * Combines only original and translated, matching equals below.
     */
    override fun hashCode(): Int {
        var result = original.hashCode()
        result = 31 * result + (translated?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TranslatableText) return false

        if (original != other.original) return false
        if (translated != other.translated) return false

        return true
    }
}
