/*
 * Keeps an in-memory ReplyRepository in two state flows: one holds every known reply, and the
 * other maps a feed id to an ordered list of feed items that point to replies by id. The read
 * flows are built from these two, so any write to either one reaches collectors again, whether it
 * comes from fetching a feed, sending, deleting or reacting. Feed reads join the two flows by item
 * id and keep the feed's order. The network-style calls succeed at once without I/O, except
 * sendReply, which rejects blank text.
 */
package com.dalnoren.sdk.test.repository

import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.Feed
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.model.TranslatableText
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.repository.FetchRequest
import com.dalnoren.sdk.domain.repository.ReplyRepository
import com.dalnoren.sdk.test.mock.MockFeeds
import com.dalnoren.sdk.test.mock.MockReplies
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

class FakeReplyRepository : ReplyRepository {
    override suspend fun deleteLocalOrphanedItems() {
    }

    override suspend fun resetCache() {
    }

    private val _replies = MutableStateFlow(MockReplies.all)

    /**
     * Starts with one entry per mock reply feed, keyed "descendingId_ascendingId". Every seeded
     * feed lists all mock replies in the same order.
     */
    private val _feedItems: MutableStateFlow<Map<String, List<Feed.Item>>> =
        MutableStateFlow(
            MockFeeds.Replies.all.map { it.descendingId + "_" + it.ascendingId }.associateWith { feedId ->
                MockReplies.all.map {
                    Feed.Item(
                        feedId,
                        it.id,
                        Date()
                    )
                }
            }
        )

    /**
     * Emits null while no reply has the id, and emits again whenever the reply list changes.
     */
    override fun getLocalItemFlow(itemId: String): Flow<Comment.Reply?> {
        return _replies.map { replies ->
            replies.firstOrNull { it.id == itemId }
        }
    }

    /**
     * flatMapLatest drops the inner reply subscription each time the feed map emits, so only this
     * feed's current item list is joined. Replies whose id is not in the feed are filtered out,
     * and indexOf sets feed order: with item ids [b, a] and stored replies [a, b], the result is
     * [b, a]. Item ids with no stored reply are skipped.
     */
    override fun getLocalItemsFlow(feedId: String): Flow<List<Comment.Reply>> {
        return _feedItems.map {
            it[feedId] ?: emptyList()
        }.flatMapLatest { feedItems ->
            if (feedItems.isEmpty()) {
                flowOf(emptyList())
            } else {
                val replyIdsInOrderedList =
                    feedItems.map { it.itemId }
                _replies.map { replies ->
                    replies
                        .filter { replyIdsInOrderedList.contains(it.id) }
                        .sortedBy { replyIdsInOrderedList.indexOf(it.id) }
                }
            }
        }
    }

    override suspend fun fetchItem(
        itemId: String,
        hasVideo: Boolean?,
        incrementViewCount: Boolean
    ): OctopusResult.Success<Comment.Reply?> {
        // Reads MockReplies.all rather than _replies, so replies added by sendReply or fetchItems
        // are not found here.
        return OctopusResult.Success(MockReplies.all.firstOrNull { it.id == itemId })
    }

    override suspend fun fetchItems(
        feedId: String,
        pageSize: Int?,
        pageCursor: String?
    ): OctopusResult<Feed<Comment.Reply>, ServerError> {
        // Unknown feeds get a random set of mock replies
        val replies = _feedItems.value[feedId]?.mapNotNull { feedItem ->
            _replies.value.firstOrNull { it.id == feedItem.itemId }
        } ?: (5..15).random().let {
            buildList {
                repeat(it) {
                    add(MockReplies.create())
                }
            }.sortedBy { it.creationDate }
        }
        val feedItems = replies.map { Feed.Item(feedId, it.id, Date()) }
        // Replaces any existing entry for the feed and gives every item a fresh date.
        _feedItems.update {
            it + (feedId to feedItems)
        }
        // Appends only replies whose id is not stored yet, so a known feed's replies are not
        // duplicated.
        _replies.update { list ->
            list + replies.filter { mockReply -> list.none { it.id == mockReply.id } }
        }
        return OctopusResult.Success(
            Feed(
                id = feedId,
                items = getLocalItemsFlow(feedId),
                nextPageCursor = null
            )
        )
    }

    override suspend fun fetchItems(
        requests: List<FetchRequest>,
        childRequests: List<FetchRequest>
    ): OctopusResult.Success<Unit> {
        return OctopusResult.Success(Unit)
    }

    override suspend fun fetchCounters(
        itemId: String,
        hasVideo: Boolean?,
        incrementViewCount: Boolean
    ): OctopusResult.Success<Unit> {
        return OctopusResult.Success(Unit)
    }

    override suspend fun fetchCounters(
        itemIds: List<String>,
        childIds: List<String>,
        videoItemIds: List<String>?,
        incrementViewCount: Boolean
    ): OctopusResult.Success<Unit> {
        return OctopusResult.Success(Unit)
    }

    override suspend fun sendReply(
        draftItem: Comment.Reply.Draft,
        isParentTranslated: Boolean
    ): OctopusResult<Comment.Reply, Comment.Reply.CreationError> {
        // Whitespace-only text also counts as blank. The failure carries one Missing error and
        // nothing is stored.
        if (draftItem.text.isBlank()) {
            return OctopusResult.Failure.InvalidArguments(
                listOf(Comment.Reply.CreationError.TextError.Missing("Reply text is required"))
            )
        }
        val reply = MockReplies.create(
            parentId = draftItem.parentId,
            text = TranslatableText(
                original = TranslatableText.Content(
                    text = draftItem.text,
                    language = "en-US"
                )
            )
        )
        // The reply is added only to the reply list and not to any feed, so getLocalItemsFlow does
        // not show it until the feed map lists its id.
        _replies.update { it + reply }
        return OctopusResult.Success(reply)
    }

    override suspend fun deleteReply(reply: Comment.Reply): OctopusResult<Unit, *> {
        // Removing the reply from _replies drops it from feed flows, because the join skips
        // missing ids, but its feed item entry stays.
        _replies.update { it.filter { it.id != reply.id } }
        return OctopusResult.Success(Unit)
    }

    override suspend fun setReaction(
        item: Comment.Reply,
        reactionKind: OctopusItem.Reaction.Kind?,
        isContentTranslated: Boolean?
    ): OctopusResult<OctopusItem.Reaction?, ServerError> {
        // A null kind removes the user's reaction. The result is the removed reaction, or null
        // when no reply matched or it had no reaction.
        return if (reactionKind == null) {
            var oldReaction: OctopusItem.Reaction? = null
            _replies.update { replies ->
                replies.map { reply ->
                    if (reply.id == item.id) {
                        // Captured inside update, whose lambda can run more than once, so it is
                        // set again from the latest state on each run.
                        oldReaction = reply.userReaction
                        reply.copy(
                            reactions = reply.reactions
                                .map {
                                    // The count of the old kind drops by one, clamped at zero, and
                                    // zero counts are removed. For example, {like:1, love:2} with
                                    // old reaction like becomes {love:2}.
                                    it.copy(
                                        count = if (it.reactionKind == oldReaction?.kind) (it.count - 1)
                                            .coerceAtLeast(0) else it.count
                                    )
                                }
                                .filter {
                                    it.count > 0
                                },
                            userReaction = null
                        )
                    } else {
                        reply
                    }
                }
            }
            OctopusResult.Success(oldReaction)
        } else {
            var newReaction: OctopusItem.Reaction? = null
            _replies.update { replies ->
                replies.map { reply ->
                    if (reply.id == item.id) {
                        val oldReaction = reply.userReaction
                        // Each call makes a new reaction with a random UUID id, even when the kind
                        // equals the current one.
                        newReaction = OctopusItem.Reaction(
                            kind = reactionKind,
                            id = UUID.randomUUID().toString()
                        )
                        // The old kind is decremented, then the new kind is incremented, or added
                        // with count 1 when absent. Example: {like:1} with old like and new love
                        // gives like 0, then love:1 is appended, and like is filtered out, leaving
                        // {love:1}. Applying the same kind again leaves its count unchanged.
                        val reactions = reply.reactions
                            .map {
                                it.copy(
                                    count = if (it.reactionKind == oldReaction?.kind) (it.count - 1)
                                        .coerceAtLeast(0) else it.count
                                )
                            }
                            .map {
                                it.copy(
                                    count = if (it.reactionKind == reactionKind) it.count + 1 else it.count
                                )
                            }
                            .let {
                                if (it.none { reaction -> reaction.reactionKind == reactionKind }) {
                                    it + OctopusItem.ReactionCount(
                                        count = 1,
                                        reactionKind = reactionKind
                                    )
                                } else {
                                    it
                                }
                            }
                            .filter { it.count > 0 }

                        reply.copy(
                            reactions = reactions,
                            userReaction = newReaction
                        )
                    } else {
                        reply
                    }
                }
            }
            // newReaction stays null when no reply matched item.id.
            OctopusResult.Success(newReaction)
        }
    }
}
