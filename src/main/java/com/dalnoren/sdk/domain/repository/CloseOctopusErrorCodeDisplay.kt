/*
 * A profile call's failure that is only shown, by its message, before the screen closes.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.network.ServerError

data class CloseOctopusErrorCodeDisplay(override val errorMessage: String) : ServerError
