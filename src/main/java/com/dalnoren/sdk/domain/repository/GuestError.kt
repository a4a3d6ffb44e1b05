/*
 * Failures for guest operations, with a single Unknown variant carrying the server's message.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.network.ServerError

sealed interface GuestError : ServerError {
    data class Unknown(override val errorMessage: String) : GuestError
}
