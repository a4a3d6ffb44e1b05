/*
 * Maps comments: the protocol's Content to the stored CommentEntity (its post by id), fetched
 * counters onto a stored comment, the stored comment to the domain's Comment with its post read
 * from the posts table, and a draft to the protocol's CreateChildRequest.
 */
package com.dalnoren.sdk.data.mapper

import com.dalnoren.sdk.data.local.dao.PostDao
import com.dalnoren.sdk.data.local.entity.CommentEntity
import com.dalnoren.sdk.data.remote.proto.Content
import com.dalnoren.sdk.data.remote.proto.Counters
import com.dalnoren.sdk.data.remote.proto.CreateChildRequest
import com.dalnoren.sdk.data.remote.proto.authorOrNull
import com.dalnoren.sdk.data.remote.proto.createChildRequest
import com.dalnoren.sdk.data.remote.proto.ownReactionOrNull
import com.dalnoren.sdk.domain.model.Comment
import java.util.Date

class CommentMapper(
    private val statusMapper: StatusMapper,
    private val translationMapper: TranslationMapper,
    private val mediaMapper: MediaMapper,
    private val reactionMapper: ReactionMapper,
    private val postMapper: Lazy<PostMapper>,
    private val profileMapper: ProfileMapper,
    private val feedMapper: FeedMapper,
    private val postDao: PostDao,
) {
    /**
     * The counter fields are left at their defaults here and then filled by applyCounters. A
     * freshly fetched comment and a counter refresh therefore set them the same way.
     */
    fun toEntity(content: Content): CommentEntity = applyCounters(
        CommentEntity(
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
            repliesFeedDescendingId = feedMapper.descendingId(content.childrenFeeds),
            repliesFeedAscendingId = feedMapper.ascendingId(content.childrenFeeds),
            canCreateChildren = content.canCreateChildren,
        ),
        content.counters,
    )

    /**
     * Only the reactions, the user's own reaction and the reply count are replaced; every other
     * field is kept. When the counters carry no own reaction, both user reaction fields become
     * null, clearing any earlier reaction.
     */
    fun applyCounters(entity: CommentEntity, counters: Counters): CommentEntity = entity.copy(
        reactions = reactionMapper.toEntities(counters.reactionsList),
        userReactionUnicode = counters.ownReactionOrNull?.unicode,
        userReactionId = counters.ownReactionOrNull?.id,
        replyCount = counters.childCount,
    )

    /** With [withPost], the comment's post is read from the posts table (without its group). */
    suspend fun toDomain(entity: CommentEntity, withPost: Boolean = true): Comment = Comment(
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
        repliesFeeds = feedMapper.toDomain(entity.repliesFeedDescendingId, entity.repliesFeedAscendingId),
        replyCount = entity.replyCount,
        post = if (withPost) {
            // The post is looked up by the comment's parentId. If that post is not in the posts
            // table, the comment's post is null rather than an error. Passing withPost false skips
            // this query.
            postDao.getPost(entity.parentId)?.let { postMapper.value.toDomain(it, null, emptyList(), null) }
        } else {
            null
        },
        canCreateChildren = entity.canCreateChildren,
    )

    /**
     * The picture, if any, is prepared for upload with the same size and quality limits as a post
     * picture. language and isParentTranslated come from the caller and are copied into the
     * request unchanged.
     */
    suspend fun toRequest(draft: Comment.Draft, language: String, isParentTranslated: Boolean): CreateChildRequest {
        val image = draft.media?.let { image ->
            mediaMapper.toUpload(image.source, image.name, IMAGE_UPLOAD_MAX_SIZE, IMAGE_UPLOAD_QUALITY)
        }
        return createChildRequest {
            parentId = draft.parentId
            text = draft.text
            // The qualifier is required: an unqualified name resolves to the function parameter,
            // and assigning to a parameter does not compile.
            this.language = language
            // The image field is set only when there is a picture, because the protobuf builder's
            // setters take no null. Left unset, the request carries no image.
            image?.let { this.image = it }
            this.isParentTranslated = isParentTranslated
        }
    }

    companion object {
        /** Pictures of comments and replies are sent as those of posts. */
        const val IMAGE_UPLOAD_MAX_SIZE = com.dalnoren.sdk.domain.model.Post.Draft.IMAGE_UPLOAD_MAX_SIZE
        const val IMAGE_UPLOAD_QUALITY = com.dalnoren.sdk.domain.model.Post.Draft.IMAGE_UPLOAD_QUALITY
    }
}
