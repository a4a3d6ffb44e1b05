/*
 * Lists the ways a magic-link request can fail: a banned user or any other cause, each with a
 * caller-supplied message.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.network.ServerError

sealed interface SendMagicLinkError: ServerError {
    data class UserBanned(override val errorMessage: String): SendMagicLinkError
    data class Unknown(override val errorMessage: String): SendMagicLinkError
}
