/*
 * Checks a birth date against a minimum age; null means the date is valid.
 */
package com.dalnoren.sdk.ui.common.validation

import com.dalnoren.sdk.ui.utils.calculateAge
import java.util.Date

class ValidateDate {

    operator fun invoke(date: Date?, minAge: Int): DateValidationError? {
        val age = date?.calculateAge()
        return when {
            age == null -> DateValidationError.Missing
            age < minAge -> DateValidationError.TooYoung(age, minAge)
            else -> null
        }
    }
}
