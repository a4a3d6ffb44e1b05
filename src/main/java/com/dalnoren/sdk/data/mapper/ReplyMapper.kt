/*
 * Maps replies: the protocol's Content to the stored ReplyEntity (its comment by id), fetched
 * counters onto a stored reply, the stored reply to the domain's Comment.Reply with its comment
 * read from the comments table, and a draft to the protocol's CreateChildRequest.
 */
package com.dalnoren.sdk.data.mapper

import com.dalnoren.sdk.data.local.dao.CommentDao
import com.dalnoren.sdk.data.local.entity.ReplyEntity
import com.dalnoren.sdk.data.remote.proto.Content
import com.dalnoren.sdk.data.remote.proto.Counters
import com.dalnoren.sdk.data.remote.proto.CreateChildRequest
import com.dalnoren.sdk.data.remote.proto.authorOrNull
import com.dalnoren.sdk.data.remote.proto.createChildRequest
import com.dalnoren.sdk.data.remote.proto.ownReactionOrNull
import com.dalnoren.sdk.domain.model.Comment
import java.util.Date

class ReplyMapper(
    private val statusMapper: StatusMapper,
    private val translationMapper: TranslationMapper,
    private val mediaMapper: MediaMapper,
    private val reactionMapper: ReactionMapper,
    private val profileMapper: ProfileMapper,
    private val commentMapper: CommentMapper,
    private val commentDao: CommentDao,
) {
    /**
     * Builds the stored reply from the content's own fields, then passes it with content.counters
     * to applyCounters. Reactions and the user's own reaction are therefore filled by the same
     * code that refreshes counters on a reply already stored.
     */
    fun toEntity(content: Content): ReplyEntity = applyCounters(
        ReplyEntity(
            id = content.id,
            parentId = content.parentId,
            creationDate = content.creationDate,
            updateDate = content.updateDate,
            localeLanguage = content.language,
            status = statusMapper.toEntityName(content.status),
            moderationReasons = statusMapper.toEntityReasons(content.status),
            author = content.authorOrNull?.let(profileMapper::toEntity),
            text = translationMapper.toEntity(content.text),
            medias = mediaMapper.toEntities(content.mediasList),
            canCreateChildren = content.canCreateChildren,
        ),
        content.counters,
    )

    /**
     * Returns a copy with only the three counter fields replaced, and the reaction list is swapped
     * whole, not merged. Counters with two counts and no own reaction give two ReactionCountEntity
     * rows, with null for both userReactionUnicode and userReactionId.
     */
    fun applyCounters(entity: ReplyEntity, counters: Counters): ReplyEntity = entity.copy(
        reactions = reactionMapper.toEntities(counters.reactionsList),
        userReactionUnicode = counters.ownReactionOrNull?.unicode,
        userReactionId = counters.ownReactionOrNull?.id,
    )

    /**
     * Stored dates are epoch milliseconds turned back into Date. The parent comment is looked up
     * by parentId and is null when it is not in the comments table. A stored reaction id of null
     * becomes an empty string in userReaction.
     */
    suspend fun toDomain(entity: ReplyEntity): Comment.Reply = Comment.Reply(
        id = entity.id,
        parentId = entity.parentId,
        creationDate = Date(entity.creationDate),
        updateDate = Date(entity.updateDate),
        localeLanguage = entity.localeLanguage,
        status = statusMapper.toDomain(entity.status, entity.moderationReasons),
        author = entity.author?.let(profileMapper::toDomain),
        text = translationMapper.toDomain(entity.text),
        medias = mediaMapper.toDomain(entity.medias),
        reactions = entity.reactions.map(reactionMapper::toDomain),
        userReaction = reactionMapper.toDomain(entity.userReactionUnicode, entity.userReactionId),
        comment = commentDao.getComment(entity.parentId)?.let { commentMapper.toDomain(it) },
        canCreateChildren = entity.canCreateChildren,
    )

    /**
     * Uploads the draft's image first, with the size and quality limits comments use, and only
     * then builds the request.
     */
    suspend fun toRequest(draft: Comment.Reply.Draft, language: String, isParentTranslated: Boolean): CreateChildRequest {
        val image = draft.media?.let { image ->
            mediaMapper.toUpload(
                image.source, image.name, CommentMapper.IMAGE_UPLOAD_MAX_SIZE, CommentMapper.IMAGE_UPLOAD_QUALITY,
            )
        }
        return createChildRequest {
            parentId = draft.parentId
            text = draft.text
            // The this qualifier picks the builder's property, since the parameter of the same
            // name would otherwise shadow it.
            this.language = language
            // Sets image only when one was uploaded and leaves the field unset otherwise.
            image?.let { this.image = it }
            this.isParentTranslated = isParentTranslated
        }
    }
}
