/*
 * Enumerates the actions that trigger login; each constant carries a fixed tracking string that is
 * visible only within the module.
 */
package com.dalnoren.sdk.domain.model

/**
 * Actions that trigger Octopus-driven login.
 */
enum class OctopusDrivenLoginAction(internal val trackingValue: String) {
    POST("post"),
    COMMENT("comment"),
    REPLY("reply"),
    REACTION("reaction"),
    VOTE("vote"),
    MODERATION("moderation"),
    BLOCK_USER("blockUser"),
    VIEW_OWN_PROFILE("viewOwnProfile")
}
