/*
 * Email validation outcome; InvalidFormat is its only case and carries no message.
 */
package com.dalnoren.sdk.ui.common.validation

sealed interface EmailValidationError {

    data object InvalidFormat : EmailValidationError

}
