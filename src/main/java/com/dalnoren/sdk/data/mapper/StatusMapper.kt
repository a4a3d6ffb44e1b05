/*
 * Maps an item's moderation status: the protocol's Status to the stored case name (Published,
 * Moderated or Unknown) and reasons, and those back to the domain's Status.
 */
package com.dalnoren.sdk.data.mapper

import com.dalnoren.sdk.data.local.entity.ModerationReasonEntity
import com.dalnoren.sdk.domain.model.Status
import com.dalnoren.sdk.data.remote.proto.Status as StatusProto

class StatusMapper(private val moderationMapper: ModerationMapper) {
    fun toEntityName(status: StatusProto): String = when (status.kind) {
        StatusProto.Kind.PUBLISHED -> PUBLISHED
        StatusProto.Kind.MODERATED -> MODERATED
        else -> UNKNOWN
    }

    fun toEntityReasons(status: StatusProto): List<ModerationReasonEntity> =
        status.reasonsList.map(moderationMapper::toEntity)

    fun toDomain(name: String, reasons: List<ModerationReasonEntity>): Status = when (name) {
        PUBLISHED -> Status.Published
        MODERATED -> Status.Moderated(reasons.map(moderationMapper::toDomain))
        else -> Status.Unknown
    }

    private companion object {
        const val PUBLISHED = "Published"
        const val MODERATED = "Moderated"
        const val UNKNOWN = "Unknown"
    }
}
