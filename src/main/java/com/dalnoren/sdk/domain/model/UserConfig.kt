package com.dalnoren.sdk.domain.model

/**
 * Represents the user configuration of the server.
 */
data class UserConfig(

    /**
     * If true, this means the user can access the Octopus community.
     */
    val canAccessCommunity: Boolean = true,

    /**
     * If [canAccessCommunity] is false, this is the message to show
     * the user to explain why he cannot access community, per the server configuration.
     */
    val accessDeniedMessage: String? = null
)
