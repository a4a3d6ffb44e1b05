/*
 * One stored Comment; its post is stored by id (parentId) and read from the posts table.
 */
package com.dalnoren.sdk.data.local.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "comments")
data class CommentEntity(
    @PrimaryKey val id: String,
    /** The id of the post the comment belongs to. */
    val parentId: String,
    val creationDate: Long,
    val updateDate: Long,
    val localeLanguage: String,
    /** Status case name: Published, Moderated or Unknown. */
    val status: String,
    val moderationReasons: List<ModerationReasonEntity> = emptyList(),
    @Embedded(prefix = "author_") val author: AuthorEntity?,
    @Embedded(prefix = "text_") val text: TranslatableTextEntity,
    val medias: List<MediaEntity> = emptyList(),
    val reactions: List<ReactionCountEntity> = emptyList(),
    val userReactionUnicode: String? = null,
    val userReactionId: String? = null,
    val repliesFeedDescendingId: String? = null,
    val repliesFeedAscendingId: String? = null,
    val replyCount: Int = 0,
    val canCreateChildren: Boolean = true,
)
