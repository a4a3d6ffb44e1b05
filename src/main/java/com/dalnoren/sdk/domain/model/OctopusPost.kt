/*
 * Exposes a post's id, view and comment counts, reaction tallies and the user's own reaction.
 */
package com.dalnoren.sdk.domain.model

interface OctopusPost {
    val id: String
    val reactions: List<OctopusReactionCount>
    val commentCount: Int
    val viewCount: Int
    val userReactionKind: OctopusReactionKind?
}
