/*
 * Checks text against an email pattern; null means the format is accepted.
 */
package com.dalnoren.sdk.ui.common.validation

class ValidateEmail {

    private val emailRegex by lazy {
        Regex("^[A-Za-z][A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]+\$")
    }

    operator fun invoke(text: String): EmailValidationError? {
        val isValid = text.matches(emailRegex)
        return if (isValid) null
        else EmailValidationError.InvalidFormat
    }
}
