/*
 * Holds a user id together with its JWT string.
 */
package com.dalnoren.sdk.domain.model

data class User(
    val id: String,
    val jwt: String
)
