/*
 * An in-memory PostRepository for tests. All posts live in one MutableStateFlow seeded from
 * MockPosts.all. A second flow maps each root post feed id to an ordered list of Feed.Item
 * entries. Read methods return these flows mapped, so every write made through update (create,
 * delete, react, vote, view counts) reaches collectors again. fetchItems rewrites a feed's item
 * list, and getLocalItemsFlow rebuilds that feed's posts from it; nothing touches a network, and
 * validation failures come back as InvalidArguments.
 */
package com.dalnoren.sdk.test.repository

import com.dalnoren.sdk.domain.model.ClientPost
import com.dalnoren.sdk.domain.model.CreationSource
import com.dalnoren.sdk.domain.model.Feed
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.model.OctopusReactionKind
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.model.TranslatableText
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.repository.ClientPostError
import com.dalnoren.sdk.domain.repository.FetchRequest
import com.dalnoren.sdk.domain.repository.PollVoteError
import com.dalnoren.sdk.domain.repository.PostCreationError
import com.dalnoren.sdk.domain.repository.PostRepository
import com.dalnoren.sdk.domain.repository.SetReactionError
import com.dalnoren.sdk.test.mock.MockFeeds
import com.dalnoren.sdk.test.mock.MockPosts
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import java.util.Date
import java.util.UUID

class FakePostRepository : PostRepository {

    /**
     * Declared internal, so code in the same module can read or replace the post list directly;
     * every other member reads and writes through this flow.
     */
    internal val _posts = MutableStateFlow(MockPosts.all)
    /**
     * Every root post feed starts with every mock post, in MockPosts.all order, each stamped with
     * the time this repository was built.
     */
    private val _feedItems = MutableStateFlow(
        MockFeeds.Post.allRoots.map { it.id }.associateWith { feedId ->
            MockPosts.all.map { post -> Feed.Item(feedId, post.id, Date()) }
        }
    )

    override fun getLocalItemFlow(itemId: String): Flow<Post?> {
        // Emits null when the id is absent, including after deletePost removes it.
        return _posts.map { list -> list.find { it.id == itemId } }
    }

    override fun getLocalItemsFlow(feedId: String): Flow<List<Post>> {
        // flatMapLatest switches to a new post projection each time this feed's item list changes
        // and drops the previous one; a feed id with no entry yields an empty list.
        return _feedItems.map { it[feedId] ?: emptyList() }.flatMapLatest { feedItems ->
            if (feedItems.isEmpty()) {
                flowOf(emptyList())
            } else {
                val ids = feedItems.map { it.itemId }
                // Posts come out in feed order, not _posts order, and feed ids with no matching
                // post are skipped: ids [b, a] over posts [a, b, c] give [b, a].
                _posts.map { list ->
                    list.filter { it.id in ids }.sortedBy { ids.indexOf(it.id) }
                }
            }
        }
    }

    /**
     * hasVideo is never read, and an unknown id returns Success(null) rather than a failure.
     */
    override suspend fun fetchItem(itemId: String, hasVideo: Boolean?, incrementViewCount: Boolean): OctopusResult<Post?, ServerError> {
        val post = _posts.value.find { it.id == itemId }
        if (incrementViewCount && post != null) {
            // The post was looked up before the increment, so the returned post still carries the
            // old viewCount.
            updateViewCounts(listOf(itemId))
        }
        return OctopusResult.Success(post)
    }

    override suspend fun fetchItems(feedId: String, pageSize: Int?, pageCursor: String?): OctopusResult<Feed<Post>, ServerError> {
        val posts = _posts.value
        // The cursor is a decimal offset into the whole post list, and a missing or unparsable
        // cursor starts at 0; feedId does not filter which posts are paged.
        val start = pageCursor?.toIntOrNull() ?: 0
        // A null pageSize takes every remaining post.
        val page = posts.drop(start).take(pageSize ?: posts.size)
        val items = page.map { Feed.Item(feedId, it.id, Date()) }
        _feedItems.update { current ->
            val currentMap = current.toMutableMap()
            // A null cursor replaces the feed's item list, while any cursor appends, so fetching
            // the same page twice duplicates its entries.
            currentMap[feedId] = if (pageCursor == null) items else (current[feedId] ?: emptyList()) + items
            currentMap
        }
        // A full page is taken to mean more exist: with 10 posts and pageSize 5, start 5 returns 5
        // posts and cursor "10", then the next call returns an empty page and a null cursor. A
        // null pageSize never yields a cursor.
        val hasNext = pageSize != null && page.size == pageSize
        return OctopusResult.Success(Feed(
            feedId,
            flowOf(page),
            if (hasNext) (start + (pageSize ?: 0)).toString() else null
        ))
    }

    override suspend fun fetchItems(requests: List<FetchRequest>, childRequests: List<FetchRequest>): OctopusResult.Success<Unit> {
        // Accepts any requests and changes no state.
        return OctopusResult.Success(Unit)
    }

    override suspend fun fetchCounters(itemId: String, hasVideo: Boolean?, incrementViewCount: Boolean): OctopusResult<Unit, ServerError> {
        // An unknown id is not reported; updateViewCounts simply matches nothing.
        if (incrementViewCount) {
            updateViewCounts(listOf(itemId))
        }
        return OctopusResult.Success(Unit)
    }

    override suspend fun fetchCounters(itemIds: List<String>, childIds: List<String>, videoItemIds: List<String>?, incrementViewCount: Boolean): OctopusResult<Unit, ServerError> {
        if (incrementViewCount) {
            // childIds and videoItemIds are ignored; only itemIds are incremented.
            updateViewCounts(itemIds)
        }
        return OctopusResult.Success(Unit)
    }

    override suspend fun sendPost(draftItem: Post.Draft, creationSource: CreationSource): OctopusResult<Post, PostCreationError> {
        // The group is checked before the text, so a draft missing both reports only the group
        // error.
        if (draftItem.group == null) {
            return OctopusResult.Failure.InvalidArguments(listOf(PostCreationError.GroupError.Missing("Group is required")))
        }
        if (draftItem.text.isBlank()) {
            return OctopusResult.Failure.InvalidArguments(listOf(PostCreationError.TextError.Missing("Text is required")))
        }

        val newPost = MockPosts.create(
            text = TranslatableText(original = TranslatableText.Content(text = draftItem.text, language = "en-US")),
            parentId = draftItem.group?.id ?: ""
        )
        // The new post is appended, so it shows up last in later fetchItems pages, but no feed
        // item list holds it until fetchItems runs again.
        _posts.update { it + newPost }
        return OctopusResult.Success(newPost)
    }

    override suspend fun deletePost(post: Post): OctopusResult<Unit, ServerError> {
        // Feed.Item entries for the removed post are left in place; getLocalItemsFlow just finds
        // no post for them.
        _posts.update { it.filter { p -> p.id != post.id } }
        return OctopusResult.Success(Unit)
    }

    override suspend fun setReaction(
        item: Post,
        reactionKind: OctopusItem.Reaction.Kind?,
        isContentTranslated: Boolean?
    ): OctopusResult<OctopusItem.Reaction?, ServerError> {
        if (reactionKind == null) {
            // Assigned inside the update lambda, which MutableStateFlow.update may run more than
            // once on contention; the value from the run that succeeded is returned.
            var oldReaction: OctopusItem.Reaction? = null
            _posts.update { posts ->
                posts.map { post ->
                    if (post.id == item.id) {
                        oldReaction = post.userReaction
                        post.copy(
                            reactions = post.reactions.map { reaction ->
                                val newCount = if (reaction.reactionKind == oldReaction?.kind) kotlin.math.max(0, reaction.count - 1) else reaction.count
                                reaction.copy(count = newCount)
                            }.filter { it.count > 0 },
                            userReaction = null
                        )
                    } else {
                        post
                    }
                }
            }
            // Null when the user had no reaction or the post id is not in the list.
            return OctopusResult.Success(oldReaction)
        } else {
            var newReaction: OctopusItem.Reaction? = null
            _posts.update { posts ->
                posts.map { post ->
                    if (post.id == item.id) {
                        val oldReaction = post.userReaction
                        // Each call creates a fresh reaction with a random UUID as its id.
                        newReaction = OctopusItem.Reaction(reactionKind, UUID.randomUUID().toString())
                        
                        var reactions = post.reactions.map { reaction ->
                            var newCount = reaction.count
                            // The old kind is decremented and the new kind incremented in the same
                            // pass, so picking the same kind again leaves its count unchanged: 3
                            // becomes 3 - 1 + 1 = 3.
                            if (reaction.reactionKind == oldReaction?.kind) {
                                newCount = kotlin.math.max(0, newCount - 1)
                            }
                            if (reaction.reactionKind == reactionKind) {
                                newCount++
                            }
                            reaction.copy(count = newCount)
                        }
                        
                        // A kind that had no count yet is added with 1.
                        if (reactions.none { it.reactionKind == reactionKind }) {
                            reactions = reactions + OctopusItem.ReactionCount(reactionKind, 1)
                        }
                        
                        post.copy(
                            reactions = reactions.filter { it.count > 0 },
                            userReaction = newReaction
                        )
                    } else {
                        post
                    }
                }
            }
            return OctopusResult.Success(newReaction)
        }
    }

    override suspend fun setReaction(
        reactionKind: OctopusReactionKind?,
        postId: String
    ): OctopusResult<OctopusItem.Reaction?, SetReactionError> {
        // Unknown kinds are rejected before the post lookup.
        if (reactionKind is OctopusItem.Reaction.Kind.Unknown) {
            return OctopusResult.Failure.InvalidArguments(SetReactionError.UnknownReaction)
        }
        val post = _posts.value.find { it.id == postId }
            ?: return OctopusResult.Failure.InvalidArguments(SetReactionError.PostNotFound)
        // A reaction kind that is not an OctopusItem.Reaction.Kind becomes null through as?, so
        // the call clears the user's reaction instead of setting one.
        val result = setReaction(post, reactionKind as? OctopusItem.Reaction.Kind, null)
        // The delegate only ever returns Success; its data is unwrapped and rewrapped under the
        // SetReactionError type.
        return OctopusResult.Success((result as? OctopusResult.Success)?.data)
    }

    /**
     * Cache maintenance is a no-op here, like resetCache below.
     */
    override suspend fun deleteLocalOrphanedItems() {}

    override suspend fun resetCache() {}

    override fun getClientObjectPostFlow(clientObjectId: String): Flow<Post?> {
        // Returns the first post whose client object id matches; posts without a client object
        // never match.
        return _posts.map { list -> list.find { it.clientObject?.id == clientObjectId } }
    }

    override suspend fun fetchOrCreateClientObjectPost(
        clientPost: ClientPost,
        tokenProvider: (suspend (String) -> String)?
    ): OctopusResult<Post, ClientPostError> {
        // The text is validated even when a post already exists for this object id.
        if (clientPost.text.isBlank()) {
            return OctopusResult.Failure.InvalidArguments(listOf(ClientPostError.TextError.Missing("Text is required")))
        }
        
        // An existing post is returned unchanged, so new text, catch phrase or button text is not
        // applied to it.
        val existingPost = _posts.value.find { it.clientObject?.id == clientPost.objectId }
        if (existingPost != null) {
            return OctopusResult.Success(existingPost)
        }
        
        // The catch phrase and button text are wrapped only when non-null, and a null groupId
        // becomes an empty string.
        val newPost = MockPosts.create(
            text = TranslatableText(original = TranslatableText.Content(text = clientPost.text, language = "en-US")),
            clientObject = Post.ClientObject(
                clientPost.objectId,
                clientPost.catchPhrase?.let {
                    TranslatableText(original = TranslatableText.Content(text = it, language = "en-US"))
                },
                clientPost.viewObjectButtonText?.let {
                    TranslatableText(original = TranslatableText.Content(text = it, language = "en-US"))
                }
            ),
            parentId = clientPost.groupId ?: ""
        )
        _posts.update { it + newPost }
        return OctopusResult.Success(newPost)
    }

    override suspend fun pollVote(
        post: Post,
        answer: Post.Poll.Answer,
        isPostTranslated: Boolean
    ): OctopusResult<Post, PollVoteError> {
        // A post without a poll gets the same MissingPollAnswer error as an answer that is not in
        // the poll.
        val poll = post.poll ?: return OctopusResult.Failure.InvalidArguments(PollVoteError.MissingPollAnswer("Poll not found"))
        if (poll.answers.none { it.id == answer.id }) {
             return OctopusResult.Failure.InvalidArguments(PollVoteError.MissingPollAnswer("Invalid poll answer"))
        }

        var updatedPost: Post? = null
        _posts.update { list ->
            list.map {
                if (it.id == post.id) {
                    // The previous vote is read from the post argument rather than from the stored
                    // copy it.
                    val previousAnswerId = post.pollVoteId
                    val newResults = it.poll?.let { poll ->
                        val updatedResults = poll.results.map { res ->
                            when (res.answerId) {
                                // Voting again for the same answer leaves its count as it is.
                                answer.id -> if (previousAnswerId == answer.id) res else res.copy(voteCount = res.voteCount + 1)
                                previousAnswerId -> res.copy(voteCount = kotlin.math.max(0, res.voteCount - 1))
                                else -> res
                            }
                        }
                        // Ensure the target result exists if it wasn't there
                        val finalResults = if (updatedResults.none { r -> r.answerId == answer.id }) {
                            updatedResults + Post.Poll.Result(answer.id, 1)
                        } else {
                            updatedResults
                        }
                        poll.copy(results = finalResults)
                    }
                    // The poll stays null when the stored post has none, but pollVoteId is set
                    // regardless.
                    it.copy(poll = newResults, pollVoteId = answer.id).also { p -> updatedPost = p }
                } else it
            }
        }
        // If the post id is not in the stored list, updatedPost stays null and error throws
        // IllegalStateException instead of returning a Failure.
        return OctopusResult.Success(updatedPost ?: error("Updated post not found"))
    }
    
    // Helper to simulate view count increase
    private fun updateViewCounts(itemIds: List<String>) {
         // Each matching post gains exactly one view per call, because contains is tested once per
         // post even when an id appears twice in itemIds.
         _posts.update { list ->
            list.map {
                if (itemIds.contains(it.id)) {
                    it.copy(viewCount = it.viewCount + 1)
                } else it
            }
        }
    }
}
