/*
 * Sealed set of failures for the client user, each also usable as a ProfileUpdateError and
 * carrying an errorMessage.
 */
package com.dalnoren.sdk.domain.repository

sealed interface ClientUserError : ProfileUpdateError {
    data class MissingToken(override val errorMessage: String = "Missing user Token") : ClientUserError

    data class UserBanned(override val errorMessage: String) : ClientUserError

    /**
     * Wraps another ProfileUpdateError and reuses its message unless a different one is passed.
     */
    data class ProfileError(
        val cause: ProfileUpdateError,
        override val errorMessage: String = cause.errorMessage
    ) : ClientUserError

    data class Other(override val errorMessage: String) : ClientUserError
}
