/*
 * Pairs a reaction kind with the number of times it was given.
 */
package com.dalnoren.sdk.domain.model

interface OctopusReactionCount {
    val reactionKind: OctopusReactionKind
    val count: Int
}
