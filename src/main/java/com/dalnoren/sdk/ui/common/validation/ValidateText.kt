/*
 * Checks a text's length against an allowed range; null means the length is accepted. A text
 * shorter than the range carries the message the caller builds from its length and the minimum.
 */
package com.dalnoren.sdk.ui.common.validation

import com.dalnoren.sdk.ui.common.UiText

class ValidateText {

    /**
     * Counts the text as given, so callers trim it first when blanks must not count. For example,
     * "hi" against 3..10 gives TooShort(2, 3, invalidLengthError(2, 3)), and 11 characters give
     * TooLong(11, 10, null).
     */
    operator fun invoke(
        text: String,
        range: IntRange,
        invalidLengthError: ((length: Int, min: Int) -> UiText)? = null,
    ): TextValidationError? {
        val length = text.length
        return when {
            length < range.first ->
                TextValidationError.TooShort(length, range.first, invalidLengthError?.invoke(length, range.first))
            length > range.last -> TextValidationError.TooLong(length, range.last, null)
            else -> null
        }
    }
}
