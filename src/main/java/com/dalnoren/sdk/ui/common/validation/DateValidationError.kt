/*
 * Date failures: Missing when no date was given, TooYoung holding the computed age and the
 * required minimum; neither sets a message.
 */
package com.dalnoren.sdk.ui.common.validation

import com.dalnoren.sdk.ui.common.UiText

sealed class DateValidationError(override val message: UiText? = null) : ValidationError(message) {

    data object Missing : DateValidationError()

    data class TooYoung(val age: Int, val minAge: Int) : DateValidationError()
}
