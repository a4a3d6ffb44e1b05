/*
 * Text length failures that keep the measured length and its bound, passing the caller-supplied
 * message through to ValidationError.
 */
package com.dalnoren.sdk.ui.common.validation

import com.dalnoren.sdk.ui.common.UiText

sealed class TextValidationError(override val message: UiText?) : ValidationError(message) {
    data class TooLong(val length: Int, val maxLength: Int, override val message: UiText?) : TextValidationError(message)
    data class TooShort(val length: Int, val minLength: Int, override val message: UiText?) : TextValidationError(message)
}
