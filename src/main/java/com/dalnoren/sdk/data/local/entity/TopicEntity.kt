/*
 * Stored community groups (OctopusGroup, once called topics) in the server's order, and the
 * sections they are sorted into.
 */
package com.dalnoren.sdk.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One OctopusGroup; sectionIds refers to SectionEntity ids. */
@Entity(tableName = "topics")
data class TopicEntity(
    @PrimaryKey val id: String,
    val parentId: String,
    val creationDate: Long,
    val localLanguage: String,
    val updateDate: Long,
    /** Status case name: Published, Moderated or Unknown. */
    val status: String,
    val moderationReasons: List<ModerationReasonEntity> = emptyList(),
    val name: String,
    val description: String? = null,
    val isFollowed: Boolean = false,
    val canChangeFollowStatus: Boolean = true,
    val canAccess: Boolean = true,
    val canCreateChildren: Boolean = true,
    val sectionIds: List<String> = emptyList(),
    val postsFeedDescendingId: String? = null,
    val postsFeedAscendingId: String? = null,
    val customActionCtaText: TranslatableTextEntity? = null,
    val customActionTargetUrl: String? = null,
    val position: Int = 0,
)

/** An OctopusGroup.Section. */
@Entity(tableName = "sections")
data class SectionEntity(
    @PrimaryKey val id: String,
    val label: String,
    val position: Int = 0,
)
