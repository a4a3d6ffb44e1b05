/*
 * Lists the ways setting a reaction can fail, so callers can match them exhaustively.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.network.ServerError

sealed interface SetReactionError : ServerError {
    /**
     * The two fixed cases are singletons with constant messages.
     */
    data object UnknownReaction : SetReactionError {
        override val errorMessage: String = "Unknown reaction not permitted"
    }

    data object PostNotFound : SetReactionError {
        override val errorMessage: String = "Post not found"
    }

    /**
     * This case is the catch-all, and its message is supplied when it is built.
     */
    data class ReactionError(override val errorMessage: String) : SetReactionError
}
