/*
 * One stored Comment.Reply; its comment is stored by id (parentId) and read from the comments
 * table.
 */
package com.dalnoren.sdk.data.local.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "replies")
data class ReplyEntity(
    @PrimaryKey val id: String,
    /** The id of the comment the reply answers. */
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
    val canCreateChildren: Boolean = true,
)
