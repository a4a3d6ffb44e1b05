/*
 * Models the ways a poll vote can fail, each a ServerError carrying the server's errorMessage.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.network.ServerError

/**
 * Because it is sealed, matches over these three cases are exhaustive.
 */
sealed class PollVoteError : ServerError {

    data class PostUnavailable(override val errorMessage: String) : PollVoteError()

    data class MissingPollAnswer(override val errorMessage: String) : PollVoteError()

    data class Unknown(override val errorMessage: String) : PollVoteError()
}
