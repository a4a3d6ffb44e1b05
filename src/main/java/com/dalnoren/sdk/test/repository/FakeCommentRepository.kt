/*
 * An in-memory CommentRepository built on two state flows: every known comment, and each feed id
 * mapped to its ordered feed items. Local flows are derived from both, so writes through
 * fetchItems, sendComment, deleteComment and setReaction re-emit to anyone observing. Mock comment
 * feeds are seeded with every mock comment up front, and any other feed id is filled with random
 * comments on its first fetchItems. Counter fetches, cache reset and orphan cleanup change
 * nothing.
 */
package com.dalnoren.sdk.test.repository

import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.Feed
import com.dalnoren.sdk.domain.model.OctopusItem.Reaction
import com.dalnoren.sdk.domain.model.OctopusItem.ReactionCount
import com.dalnoren.sdk.domain.model.TranslatableText
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.repository.CommentRepository
import com.dalnoren.sdk.domain.repository.FetchRequest
import com.dalnoren.sdk.test.mock.MockComments
import com.dalnoren.sdk.test.mock.MockFeeds
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

internal class FakeCommentRepository : CommentRepository {

    /**
     * Every comment the fake knows about, whether seeded, generated or sent. It is internal so
     * test code can read or replace it.
     */
    internal val _comments =
        MutableStateFlow(MockComments.all)

    // Every mock comment feed, keyed by "descendingId_ascendingId", starts with all mock comments
    private val _feedItems =
        MutableStateFlow(
            MockFeeds.Comment.all.map { feed ->
                "${feed.descendingId}_${feed.ascendingId}"
            }.associateWith { feedId ->
                MockComments.all.map { comment ->
                    Feed.Item(feedId, comment.id, Date())
                }
            }
        )

    /**
     * Emits null while no comment has this id, and emits again after every change to the comment
     * list.
     */
    override fun getLocalItemFlow(itemId: String): Flow<Comment?> =
        _comments.map { comments ->
            comments.firstOrNull { it.id == itemId }
        }

    /**
     * flatMapLatest switches to the new id list whenever the feed map changes. The result follows
     * feed order, and ids with no matching comment are dropped. An empty or unknown feed emits one
     * empty list.
     */
    override fun getLocalItemsFlow(feedId: String): Flow<List<Comment>> =
        _feedItems.map { it[feedId] ?: emptyList() }.flatMapLatest { items ->
            if (items.isEmpty()) flowOf(emptyList())
            else {
                val itemIds = items.map { it.itemId }
                _comments.map { allComments ->
                    allComments.filter { it.id in itemIds }.sortedBy { itemIds.indexOf(it.id) }
                }
            }
        }

    override suspend fun deleteLocalOrphanedItems() { }

    override suspend fun resetCache() {}

    /**
     * This reads the static mock list, not _comments, so sent, deleted or reacted-to comments are
     * not reflected here.
     */
    override suspend fun fetchItem(
        itemId: String,
        hasVideo: Boolean?,
        incrementViewCount: Boolean
    ): OctopusResult.Success<Comment?> =
        OctopusResult.Success(MockComments.all.firstOrNull { it.id == itemId })

    override suspend fun fetchItems(
        feedId: String,
        pageSize: Int?,
        pageCursor: String?
    ): OctopusResult<Feed<Comment>, ServerError> {

        // pageSize and pageCursor are not read, and each call rebuilds the whole feed.
        val cachedItems = _feedItems.value[feedId]

        val currentComments = if (cachedItems != null) {
            // For a known feed, only ids still present in _comments survive, so a deleted comment
            // disappears from the feed on the next fetch.
            cachedItems.mapNotNull { feedItem ->
                _comments.value.firstOrNull { comment ->
                    comment.id == feedItem.itemId
                }
            }
        } else {
            // Unknown feed: generate a random number of mock comments
            val size = (5..15).random()
            (0 until size).map { MockComments.create() }.sortedBy { it.creationDate }
        }

        // Every item gets a fresh timestamp on each fetch.
        val items = currentComments.map { Feed.Item(feedId, it.id, Date()) }

        // Adding the pair replaces any existing entry for this feed id.
        _feedItems.update { it + Pair(feedId, items) }
        // Only comments whose id is absent are appended, so refetching a known feed never
        // duplicates comments.
        _comments.update { it + currentComments.filter { item -> it.none { it.id == item.id } } }

        return OctopusResult.Success(
            Feed(
                feedId,
                getLocalItemsFlow(feedId),
                null
            )
        )
    }

    override suspend fun fetchCounters(
        itemId: String,
        hasVideo: Boolean?,
        incrementViewCount: Boolean
    ): OctopusResult.Success<Unit> =
        OctopusResult.Success(Unit)

    override suspend fun fetchCounters(
        itemIds: List<String>,
        childIds: List<String>,
        videoItemIds: List<String>?,
        incrementViewCount: Boolean
    ): OctopusResult.Success<Unit> =
        OctopusResult.Success(Unit)

    override suspend fun sendComment(
        draftComment: Comment.Draft,
        isParentTranslated: Boolean
    ): OctopusResult<Comment,Comment.CreationError> {
        // Whitespace-only text counts as blank, and the call returns before any state changes.
        if (draftComment.text.isBlank()) return  OctopusResult.Failure.InvalidArguments(
            listOf(Comment.CreationError.TextError.Missing("Comment text is required"))
        )

        // The new comment goes into _comments only and is never added to _feedItems, so feed flows
        // do not list it.
        val item = MockComments.create(
            parentId = draftComment.parentId,
            text = TranslatableText(
                original = TranslatableText.Content(
                    text = draftComment.text,
                    language = "en-US"
                )
            ),
        )

        _comments.update { comments ->
            comments + item
        }

        return OctopusResult.Success(item)
    }

    /**
     * This succeeds even when the id is absent. The feed item is left in place, but
     * getLocalItemsFlow's filter hides it.
     */
    override suspend fun deleteComment(comment: Comment): OctopusResult<Unit, *> {
        _comments.update { comments ->
            comments.filter { it.id != comment.id }
        }
        return OctopusResult.Success(Unit)
    }

    override suspend fun fetchItems(requests: List<FetchRequest>, childRequests: List<FetchRequest>): OctopusResult.Success<Unit> =
        OctopusResult.Success(Unit)

    override suspend fun setReaction(
        item: Comment,
        reactionKind: Reaction.Kind?,
        isContentTranslated: Boolean?
    ): OctopusResult<Reaction?, ServerError> {
        // A null kind means the user's current reaction is removed.
        if (reactionKind == null) {
            var removedReaction: Reaction? = null
            _comments.update { comments ->
                comments.map { feedItem ->
                    if (feedItem.id == item.id) {
                        // This is captured inside the update lambda, and the value from the last
                        // run of the lambda is the one returned.
                        removedReaction = feedItem.userReaction

                        var reactions = feedItem.reactions.map { reaction ->
                            val count =
                                if (reaction.reactionKind == removedReaction?.kind)
                                    // maxOf keeps counts from going below zero, and the filter
                                    // then drops zero entries. For example, a like count of 1
                                    // becomes 0 and is removed.
                                    maxOf(0, reaction.count - 1) else reaction.count

                            reaction.copy(count = count)
                        }.filter { it.count > 0 }

                        feedItem.copy(
                            reactions = reactions,
                            userReaction = null
                        )
                    } else {
                        feedItem
                    }
                }
            }
            // Null when the comment was not found or had no user reaction.
            return OctopusResult.Success(removedReaction)
        }

        var newReaction: Reaction? = null
        _comments.update { comments ->
            comments.map { feedItem ->
                if (feedItem.id == item.id) {

                    val currentReaction = feedItem.userReaction
                    // A new random id is made on every call, even when the kind matches the
                    // current reaction.
                    newReaction = Reaction(reactionKind, UUID.randomUUID().toString())

                    // The previous kind is decremented and the chosen kind incremented. For
                    // example, with the user on heart and counts heart 2 and like 1, choosing like
                    // gives heart 1 and like 2. Choosing heart again gives -1 then +1, so the
                    // count stays the same.
                    var reactions = feedItem.reactions.map { reaction ->
                        var count =
                            if (reaction.reactionKind == currentReaction?.kind)
                                maxOf(0, reaction.count - 1) else reaction.count

                        if (reaction.reactionKind == reactionKind) {
                            count += 1
                        }

                        reaction.copy(count = count)
                    }

                    // A kind with no existing entry is added with a count of 1.
                    if (reactions.none { it.reactionKind == reactionKind }) {
                        reactions = reactions + ReactionCount(
                            reactionKind = reactionKind,
                            count = 1
                        )
                    }

                    reactions = reactions.filter { it.count > 0 }

                    feedItem.copy(
                        reactions = reactions,
                        userReaction = newReaction
                    )
                } else {
                    feedItem
                }
            }
        }
        // Null when no comment in _comments has the item's id.
        return OctopusResult.Success(newReaction)
    }
}
