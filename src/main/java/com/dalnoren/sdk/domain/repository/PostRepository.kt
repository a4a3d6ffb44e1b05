/*
 * Defines the post contract on top of the generic OctopusItemRepository, typed to Post, Post.Draft
 * and PostCreationError. Callers watch posts through Flows, including one keyed by a client object
 * id. They create, delete, vote on and react to posts through suspend calls, and each call returns
 * an OctopusResult with its own error type. Only fetchCounters has a body: it turns a batch of
 * posts into id lists for the id-based counter fetch.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.ClientPost
import com.dalnoren.sdk.domain.model.CreationSource
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.model.OctopusReactionKind
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.network.OctopusResult

import kotlinx.coroutines.flow.Flow

interface PostRepository : OctopusItemRepository<Post, Post.Draft, PostCreationError> {

    fun getClientObjectPostFlow(clientObjectId: String): Flow<Post?>

    suspend fun fetchOrCreateClientObjectPost(
        clientPost: ClientPost,
        tokenProvider: (suspend (String) -> String)? = null,
    ): OctopusResult<Post, ClientPostError>

    suspend fun sendPost(
        draftItem: Post.Draft,
        creationSource: CreationSource = CreationSource.USER,
    ): OctopusResult<Post, PostCreationError>

    suspend fun deletePost(post: Post): OctopusResult<Unit, *>

    suspend fun pollVote(
        post: Post,
        answer: Post.Poll.Answer,
        isPostTranslated: Boolean,
    ): OctopusResult<Post, PollVoteError>

    suspend fun setReaction(
        reactionKind: OctopusReactionKind?,
        postId: String,
    ): OctopusResult<OctopusItem.Reaction?, SetReactionError>

    suspend fun fetchCounters(
        posts: Collection<Post>,
        incrementViewCount: Boolean = false,
    ): OctopusResult<*, *> {
        // Builds three id lists from the same batch: every post, only the featured comments that
        // exist, and only the posts with video. For example, three posts where one has a featured
        // comment and two have video give lists of sizes 3, 1 and 2.
        val postIds = posts.map { post -> post.id }
        val commentIds = posts.mapNotNull { it.featuredComment?.id }
        val postIdsWithVideos = posts.mapNotNull { post ->
            if (post.hasVideo) post.id else null
        }
        return fetchCounters(
            itemIds = postIds,
            childIds = commentIds,
            videoItemIds = postIdsWithVideos,
            incrementViewCount = incrementViewCount,
        )
    }
}
