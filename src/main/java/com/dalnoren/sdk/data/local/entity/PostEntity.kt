/*
 * One stored Post. The group and the featured comment are stored by id and read from their own
 * tables; nested values are JSON columns (see ValueEntities). Dates are epoch milliseconds.
 */
package com.dalnoren.sdk.data.local.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "posts")
data class PostEntity(
    @PrimaryKey val id: String,
    /** The id of the group the post is in. */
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
    val poll: PollEntity? = null,
    val commentsFeedDescendingId: String? = null,
    val commentsFeedAscendingId: String? = null,
    val viewCount: Int = 0,
    val commentCount: Int = 0,
    val reactions: List<ReactionCountEntity> = emptyList(),
    val userReactionUnicode: String? = null,
    val userReactionId: String? = null,
    val pollVoteId: String? = null,
    val clientObjectId: String? = null,
    val clientObjectCatchPhrase: TranslatableTextEntity? = null,
    val clientObjectCtaText: TranslatableTextEntity? = null,
    val customActionCtaText: TranslatableTextEntity? = null,
    val customActionTargetUrl: String? = null,
    val featuredCommentId: String? = null,
    val canAccess: Boolean = true,
    val canCreateChildren: Boolean = true,
)
