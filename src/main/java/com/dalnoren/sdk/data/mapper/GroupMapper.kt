/*
 * Maps community groups from the protocol to the stored TopicEntity (its sections by id) and to the
 * domain's OctopusGroup, with its sections read from the stored ones.
 */
package com.dalnoren.sdk.data.mapper

import com.dalnoren.sdk.data.local.entity.SectionEntity
import com.dalnoren.sdk.data.local.entity.TopicEntity
import com.dalnoren.sdk.data.remote.proto.customActionOrNull
import com.dalnoren.sdk.domain.model.OctopusGroup
import com.dalnoren.sdk.domain.model.Post
import java.util.Date
import com.dalnoren.sdk.data.remote.proto.Group as GroupProto

/**
 * Groups are stored as TopicEntity rows. The feed, status and translation fields go through the
 * shared mappers, so they read back the same way as they do on posts.
 */
class GroupMapper(
    private val statusMapper: StatusMapper,
    private val translationMapper: TranslationMapper,
    private val feedMapper: FeedMapper,
    private val sectionMapper: SectionMapper,
) {
    fun toEntity(group: GroupProto): TopicEntity = TopicEntity(
        id = group.id,
        parentId = group.parentId,
        creationDate = group.creationDate,
        localLanguage = group.language,
        updateDate = group.updateDate,
        status = statusMapper.toEntityName(group.status),
        moderationReasons = statusMapper.toEntityReasons(group.status),
        name = group.name,
        description = if (group.hasDescription()) group.description else null,
        isFollowed = group.isFollowed,
        canChangeFollowStatus = group.canChangeFollowStatus,
        canAccess = group.canAccess,
        canCreateChildren = group.canCreateChildren,
        sectionIds = group.sectionsList.map { it.id },
        postsFeedDescendingId = feedMapper.descendingId(group.postsFeeds),
        postsFeedAscendingId = feedMapper.ascendingId(group.postsFeeds),
        customActionCtaText = group.customActionOrNull?.let { translationMapper.toEntity(it.ctaText) },
        customActionTargetUrl = group.customActionOrNull?.takeIf { it.hasTargetUrl() }?.targetUrl,
    )

    /**
     * Sections come out in the group's stored id order. An id with no matching entry in sections
     * is dropped, and if the list holds the same id twice, the first entry wins. Stored dates are
     * read as milliseconds since the epoch.
     */
    fun toDomain(entity: TopicEntity, sections: List<SectionEntity>): OctopusGroup = OctopusGroup(
        id = entity.id,
        parentId = entity.parentId,
        creationDate = Date(entity.creationDate),
        localLanguage = entity.localLanguage,
        updateDate = Date(entity.updateDate),
        status = statusMapper.toDomain(entity.status, entity.moderationReasons),
        name = entity.name,
        description = entity.description,
        isFollowed = entity.isFollowed,
        canChangeFollowStatus = entity.canChangeFollowStatus,
        canAccess = entity.canAccess,
        canCreateChildren = entity.canCreateChildren,
        sections = entity.sectionIds.mapNotNull { id -> sections.firstOrNull { it.id == id } }.map(sectionMapper::toDomain),
        postsFeeds = feedMapper.toDomain(entity.postsFeedDescendingId, entity.postsFeedAscendingId),
        customAction = entity.customActionCtaText?.let {
            // A custom action exists only when CTA text was stored, and its target URL may still
            // be null.
            Post.CustomAction(translationMapper.toDomain(it), entity.customActionTargetUrl)
        },
    )
}
