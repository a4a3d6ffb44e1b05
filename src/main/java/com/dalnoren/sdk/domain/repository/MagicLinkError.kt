/*
 * Models the ways a magic link can fail, each case a ServerError that carries the server's
 * errorMessage.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.network.ServerError

/**
 * Because it is sealed, a when over these three cases needs no else branch.
 */
sealed interface MagicLinkError : ServerError {

    /**
     * Magic link expired
     */
    data class Expired(override val errorMessage: String) : MagicLinkError

    /**
     * User banned
     */
    data class UserBanned(override val errorMessage: String) : MagicLinkError

    /**
     * Support any other type of error
     */
    data class Other(override val errorMessage: String) : MagicLinkError
}
