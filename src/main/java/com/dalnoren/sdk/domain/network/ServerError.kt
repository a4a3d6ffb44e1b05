/*
 * The base of every error the server can answer with; each carries a message fit for display.
 */
package com.dalnoren.sdk.domain.network

interface ServerError {
    val errorMessage: String
}
