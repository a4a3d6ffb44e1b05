/*
 * Reaction kinds identified by a unicode string. The companion exposes the six built-in kinds as
 * constants backed by OctopusItem.Reaction.Kind values.
 */
package com.dalnoren.sdk.domain.model

interface OctopusReactionKind {
    val unicode: String

    companion object {
        val Heart: OctopusReactionKind = OctopusItem.Reaction.Kind.Heart
        val Joy: OctopusReactionKind = OctopusItem.Reaction.Kind.Joy
        val MouthOpen: OctopusReactionKind = OctopusItem.Reaction.Kind.MouthOpen
        val Clap: OctopusReactionKind = OctopusItem.Reaction.Kind.Clap
        val Cry: OctopusReactionKind = OctopusItem.Reaction.Kind.Cry
        val Rage: OctopusReactionKind = OctopusItem.Reaction.Kind.Rage
    }
}
