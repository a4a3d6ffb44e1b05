/*
 * Maps reactions: the protocol's counts to the stored ReactionCountEntity, and a stored unicode to
 * the domain's reaction kind (one of the six known kinds, else Unknown), count and own reaction.
 */
package com.dalnoren.sdk.data.mapper

import com.dalnoren.sdk.data.local.entity.ReactionCountEntity
import com.dalnoren.sdk.data.remote.proto.ReactionCount
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.model.OctopusReactionKind

class ReactionMapper {
    fun toEntities(counts: List<ReactionCount>): List<ReactionCountEntity> =
        counts.map { ReactionCountEntity(it.unicode, it.count) }

    fun toDomain(entity: ReactionCountEntity): OctopusItem.ReactionCount =
        OctopusItem.ReactionCount(toKind(entity.unicode), entity.count)

    fun toDomain(unicode: String?, id: String?): OctopusItem.Reaction? =
        unicode?.let { OctopusItem.Reaction(toKind(it), id ?: "") }

    fun toKind(unicode: String): OctopusItem.Reaction.Kind =
        OctopusItem.Reaction.Kind.ALL.firstOrNull { it.unicode == unicode } ?: OctopusItem.Reaction.Kind.Unknown(unicode)

    /** A host app's reaction kind, by its unicode; null for none. */
    fun toKind(kind: OctopusReactionKind?): OctopusItem.Reaction.Kind? = kind?.let { toKind(it.unicode) }
}
