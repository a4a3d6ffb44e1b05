/*
 * Turns server errors of one chosen type inside an invalid-arguments failure into a
 * ValidationError that carries their combined message.
 */
package com.dalnoren.sdk.ui.common.validation

import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.network.errorMessage

internal inline fun <reified R : ServerError> OctopusResult.Failure.InvalidArguments<*>.findError(): ValidationError? {
    val messages = errors
        .filterIsInstance<R>()
        .errorMessage

    // Returns null when errorMessage finds nothing, so callers get no error rather than one
    // with an empty message.
    return if (messages == null) null else ValidationError(messages)
}
