/*
 * A ServerError carrying only a message, compared by that message.
 */
package com.dalnoren.sdk.domain.network

data class UnknownServerError(override val errorMessage: String) : ServerError
