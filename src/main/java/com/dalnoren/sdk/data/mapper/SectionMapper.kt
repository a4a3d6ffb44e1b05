/*
 * Maps the sections groups are sorted into, from the protocol to SectionEntity and to the domain.
 */
package com.dalnoren.sdk.data.mapper

import com.dalnoren.sdk.data.local.entity.SectionEntity
import com.dalnoren.sdk.data.remote.proto.Section
import com.dalnoren.sdk.domain.model.OctopusGroup

class SectionMapper {
    fun toEntity(section: Section): SectionEntity = SectionEntity(section.id, section.label)

    fun toDomain(entity: SectionEntity): OctopusGroup.Section = OctopusGroup.Section(entity.id, entity.label)
}
