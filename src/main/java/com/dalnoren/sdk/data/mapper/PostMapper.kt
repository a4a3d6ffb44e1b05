/*
 * Maps posts: the protocol's Content to the stored PostEntity (its group and featured comment by
 * id), fetched counters onto a stored post, the stored post with its group and featured comment to
 * the domain's Post, and a draft to the protocol's CreatePostRequest.
 */
package com.dalnoren.sdk.data.mapper

import com.dalnoren.sdk.data.local.entity.CommentEntity
import com.dalnoren.sdk.data.local.entity.PollEntity
import com.dalnoren.sdk.data.local.entity.PostEntity
import com.dalnoren.sdk.data.local.entity.SectionEntity
import com.dalnoren.sdk.data.local.entity.TopicEntity
import com.dalnoren.sdk.data.remote.proto.Content
import com.dalnoren.sdk.data.remote.proto.Counters
import com.dalnoren.sdk.data.remote.proto.CreatePostRequest
import com.dalnoren.sdk.data.remote.proto.CreatePostRequestKt
import com.dalnoren.sdk.data.remote.proto.authorOrNull
import com.dalnoren.sdk.data.remote.proto.catchPhraseOrNull
import com.dalnoren.sdk.data.remote.proto.clientObjectOrNull
import com.dalnoren.sdk.data.remote.proto.createPostRequest
import com.dalnoren.sdk.data.remote.proto.ctaTextOrNull
import com.dalnoren.sdk.data.remote.proto.customActionOrNull
import com.dalnoren.sdk.data.remote.proto.featuredCommentOrNull
import com.dalnoren.sdk.data.remote.proto.ownReactionOrNull
import com.dalnoren.sdk.data.remote.proto.pollOrNull
import com.dalnoren.sdk.domain.model.CreationSource
import com.dalnoren.sdk.domain.model.Post
import java.util.Date

/**
 * Each part of a post is handed to its own mapper, including GroupMapper for the post's group and
 * CommentMapper for its featured comment.
 */
class PostMapper(
    private val statusMapper: StatusMapper,
    private val translationMapper: TranslationMapper,
    private val mediaMapper: MediaMapper,
    private val reactionMapper: ReactionMapper,
    private val profileMapper: ProfileMapper,
    private val feedMapper: FeedMapper,
    private val groupMapper: GroupMapper,
    private val commentMapper: CommentMapper,
) {
    fun toEntity(content: Content): PostEntity = applyCounters(
        PostEntity(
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
            poll = content.pollOrNull?.let { poll ->
                PollEntity(poll.answersList.map { PollEntity.Answer(it.id, translationMapper.toEntity(it.text)) })
            },
            commentsFeedDescendingId = feedMapper.descendingId(content.childrenFeeds),
            commentsFeedAscendingId = feedMapper.ascendingId(content.childrenFeeds),
            clientObjectId = content.clientObjectOrNull?.id,
            clientObjectCatchPhrase = content.clientObjectOrNull?.catchPhraseOrNull?.let(translationMapper::toEntity),
            clientObjectCtaText = content.clientObjectOrNull?.ctaTextOrNull?.let(translationMapper::toEntity),
            customActionCtaText = content.customActionOrNull?.let { translationMapper.toEntity(it.ctaText) },
            customActionTargetUrl = content.customActionOrNull?.takeIf { it.hasTargetUrl() }?.targetUrl,
            featuredCommentId = content.featuredCommentOrNull?.id,
            canAccess = content.canAccess,
            canCreateChildren = content.canCreateChildren,
        ),
        content.counters,
    )

    /**
     * Returns a copy and leaves the given entity unchanged. Reactions and poll results are
     * replaced as a whole, not merged: if the counters list a result only for answer A, any stored
     * result for B is lost. A post without a poll ignores the counters' poll results, and an unset
     * own reaction or own poll answer clears the stored one.
     */
    fun applyCounters(entity: PostEntity, counters: Counters): PostEntity = entity.copy(
        viewCount = counters.viewCount,
        commentCount = counters.childCount,
        reactions = reactionMapper.toEntities(counters.reactionsList),
        userReactionUnicode = counters.ownReactionOrNull?.unicode,
        userReactionId = counters.ownReactionOrNull?.id,
        poll = entity.poll?.copy(results = counters.pollResultsList.map { PollEntity.Result(it.answerId, it.voteCount) }),
        pollVoteId = if (counters.hasOwnPollAnswerId()) counters.ownPollAnswerId else null,
    )

    /**
     * The caller looks up the group, its sections and the featured comment from the ids on the
     * entity. A null group gives a post without a group.
     */
    suspend fun toDomain(
        entity: PostEntity,
        group: TopicEntity?,
        sections: List<SectionEntity>,
        featuredComment: CommentEntity?,
    ): Post = Post(
        id = entity.id,
        parentId = entity.parentId,
        creationDate = Date(entity.creationDate),
        updateDate = Date(entity.updateDate),
        localeLanguage = entity.localeLanguage,
        status = statusMapper.toDomain(entity.status, entity.moderationReasons),
        author = entity.author?.let(profileMapper::toDomain),
        text = translationMapper.toDomain(entity.text),
        medias = mediaMapper.toDomain(entity.medias),
        poll = entity.poll?.let { poll ->
            Post.Poll(
                answers = poll.answers.map { Post.Poll.Answer(it.id, translationMapper.toDomain(it.text)) },
                results = poll.results.map { Post.Poll.Result(it.answerId, it.voteCount) },
            )
        },
        commentsFeeds = feedMapper.toDomain(entity.commentsFeedDescendingId, entity.commentsFeedAscendingId),
        viewCount = entity.viewCount,
        commentCount = entity.commentCount,
        reactions = entity.reactions.map(reactionMapper::toDomain),
        userReaction = reactionMapper.toDomain(entity.userReactionUnicode, entity.userReactionId),
        pollVoteId = entity.pollVoteId,
        group = group?.let { groupMapper.toDomain(it, sections) },
        clientObject = entity.clientObjectId?.let { id ->
            Post.ClientObject(
                id = id,
                catchPhrase = entity.clientObjectCatchPhrase?.let(translationMapper::toDomain),
                ctaText = entity.clientObjectCtaText?.let(translationMapper::toDomain),
            )
        },
        customAction = entity.customActionCtaText?.let {
            // Without stored CTA text there is no custom action, even when a target URL was
            // stored.
            Post.CustomAction(translationMapper.toDomain(it), entity.customActionTargetUrl)
        },
        // the featured comment is shown under its post, so it doesn't carry the post again
        featuredComment = featuredComment?.let { commentMapper.toDomain(it, withPost = false) },
        canAccess = entity.canAccess,
        canCreateChildren = entity.canCreateChildren,
    )

    /**
     * The upload runs first: a local image is decoded and compressed before the request is built,
     * and if that throws an IOException, no request is returned. A draft without a parent id is
     * sent with an empty group id.
     */
    suspend fun toRequest(draft: Post.Draft, language: String, source: CreationSource): CreatePostRequest {
        val image = draft.media?.let { image ->
            mediaMapper.toUpload(image.source, image.name, Post.Draft.IMAGE_UPLOAD_MAX_SIZE, Post.Draft.IMAGE_UPLOAD_QUALITY)
        }
        return createPostRequest {
            groupId = draft.parentId.orEmpty()
            text = draft.text
            this.language = language
            // The image field is set only when there is an image and is otherwise left unset.
            image?.let { this.image = it }
            // Only the answers' texts are sent, appended in draft order.
            draft.poll?.let { poll -> pollAnswers += poll.answers.map { it.text } }
            draft.customAction?.let { action ->
                customAction = CreatePostRequestKt.customAction {
                    label = action.label
                    targetUrl = action.targetUrl
                }
            }
            // The when must cover every CreationSource, so a new source must be mapped here before
            // this compiles.
            this.source = when (source) {
                CreationSource.USER -> CreatePostRequest.Source.USER
                CreationSource.PREFILLED_FROM_CLIENT -> CreatePostRequest.Source.PREFILLED_FROM_CLIENT
            }
        }
    }
}
