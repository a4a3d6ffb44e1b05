/*
 * Pairs a magic link request's id with its email; data class equality compares both.
 */
package com.dalnoren.sdk.domain.model

data class MagicLinkRequest(val id: String, val email: String)
