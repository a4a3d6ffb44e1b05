/*
 * Optional inputs for post creation: a prefilled post and a suspending provider mapping a bridgeId
 * to a token string, both null by default.
 */
package com.dalnoren.sdk.domain.model

data class CreatePostScreenInfo(
    val prefilledPost: OctopusPrefilledPost? = null,
    val bridgeShareTokenProvider: (suspend (bridgeId: String) -> String)? = null,
)
