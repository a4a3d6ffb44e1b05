/*
 * What the post, comment and reply repositories share: fetching items, feed pages and counters
 * from the server into the content store, where the repositories' flows read them, and reacting to
 * an item.
 */
package com.dalnoren.sdk.data.repository

import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import com.dalnoren.sdk.data.remote.grpcResult
import com.dalnoren.sdk.data.remote.proto.ContentsRequest
import com.dalnoren.sdk.data.remote.proto.FieldError
import com.dalnoren.sdk.data.remote.proto.contentIdRequest
import com.dalnoren.sdk.data.remote.proto.contentsRequest
import com.dalnoren.sdk.data.remote.proto.feedRequest
import com.dalnoren.sdk.data.remote.proto.ownReactionOrNull
import com.dalnoren.sdk.data.remote.proto.setReactionRequest
import com.dalnoren.sdk.domain.model.Feed
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.network.UnknownServerError
import com.dalnoren.sdk.domain.network.mapSuccess
import com.dalnoren.sdk.domain.repository.FetchRequest
import com.dalnoren.sdk.domain.repository.LanguageRepository
import com.dalnoren.sdk.domain.repository.OctopusItemRepository
import java.util.Locale

/**
 * Base for the item repositories: every fetch calls the server through the gRPC client, writes
 * into the shared ContentStore, and reads results back from the store rather than from the
 * response. A single item fetch reuses the batch fetch and then looks the item up through
 * getLocalItem, which each subclass supplies. Counter fetches are batch fetches that ask for
 * counters only. A feed fetch stores the page and returns the feed's stored items with the next
 * cursor. Reactions and deletions change the store only after the server accepts them.
 */
abstract class ContentRepository<Item : OctopusItem, Draft : OctopusItem.Draft, Error : OctopusItem.CreationError>(
    protected val client: OctopusGrpcClient,
    protected val store: ContentStore,
    private val languageRepository: LanguageRepository,
) : OctopusItemRepository<Item, Draft, Error> {

    /**
     * Null when the item isn't stored, which fetchItem turns into ContentUnavailable.
     */
    protected abstract suspend fun getLocalItem(itemId: String): Item?

    /** The language new contents are written in: the one of the SDK's locale. */
    protected suspend fun language(): String = Locale.forLanguageTag(languageRepository.getLocaleIdentifier()).language

    /** An item that no longer exists on the server is removed and ContentUnavailable returned. */
    override suspend fun fetchItem(itemId: String, hasVideo: Boolean?, incrementViewCount: Boolean): OctopusResult<Item, ServerError> =
        when (val result = fetchItems(listOf(FetchRequest.Full(itemId, hasVideo, incrementViewCount)))) {
            is OctopusResult.Success -> getLocalItem(itemId)?.let { OctopusResult.Success(it) } ?: OctopusResult.Failure.ContentUnavailable
            is OctopusResult.Failure -> result
        }

    /**
     * A null cursor asks for the first page, which replaces the stored feed; a later page is
     * appended. A page without a next cursor is the last, returned as a null cursor.
     */
    override suspend fun fetchItems(feedId: String, pageSize: Int?, pageCursor: String?): OctopusResult<Feed<Item>, ServerError> =
        grpcResult {
            client.contents.getFeed(feedRequest {
                this.feedId = feedId
                pageSize?.let { this.pageSize = it }
                pageCursor?.let { this.pageCursor = it }
            })
        }.mapSuccess { page ->
            store.storePage(feedId, page, replace = pageCursor == null)
            Feed(feedId, getLocalItemsFlow(feedId), if (page.hasNextPageCursor()) page.nextPageCursor else null)
        }

    override suspend fun fetchItems(requests: List<FetchRequest>, childRequests: List<FetchRequest>): OctopusResult<Unit, ServerError> =
        grpcResult {
            client.contents.getContents(contentsRequest {
                // Items and child items go out in one list, items first. Each request's flags pick
                // what the server sends back.
                items += (requests + childRequests).map { request ->
                    ContentsRequest.Item.newBuilder()
                        .setId(request.itemId)
                        .setFetchObject(request.fetchObject)
                        .setFetchCounters(request.fetchCounters)
                        .setFetchOwnActions(request.fetchCurrentUserActions)
                        .setIncrementViewCount(request.incrementViewCount)
                        .build()
                }
            })
        }.mapSuccess { response ->
            store.store(response.contentsList)
            // Counters are applied after the contents so they reach rows just stored. Missing ids
            // are removed last, from the tables and from every feed.
            store.applyCounters(response.countersList)
            store.delete(response.missingIdsList)
        }

    override suspend fun fetchCounters(itemId: String, hasVideo: Boolean?, incrementViewCount: Boolean): OctopusResult<Unit, ServerError> =
        fetchItems(listOf(FetchRequest.Counters(itemId, hasVideo, incrementViewCount)))

    /**
     * Children never carry a video flag or a view increment. With null videoItemIds every item's
     * hasVideo is null; otherwise it is whether the item's id is in the list.
     */
    override suspend fun fetchCounters(
        itemIds: List<String>,
        childIds: List<String>,
        videoItemIds: List<String>?,
        incrementViewCount: Boolean,
    ): OctopusResult<Unit, ServerError> = fetchItems(
        requests = itemIds.map { FetchRequest.Counters(it, videoItemIds?.contains(it), incrementViewCount) },
        childRequests = childIds.map { FetchRequest.Counters(it) },
    )

    override suspend fun setReaction(
        item: Item,
        reactionKind: OctopusItem.Reaction.Kind?,
        isContentTranslated: Boolean?,
    ): OctopusResult<OctopusItem.Reaction?, ServerError> =
        react(item.id, reactionKind, isContentTranslated) { UnknownServerError(it.message) }

    /** Sets (or with no kind, removes) the user's reaction; the item's new counters are stored. */
    protected suspend fun <E : ServerError> react(
        itemId: String,
        reactionKind: OctopusItem.Reaction.Kind?,
        isContentTranslated: Boolean?,
        mapError: (FieldError) -> E,
    ): OctopusResult<OctopusItem.Reaction?, E> =
        grpcResult(mapError) {
            client.contents.setReaction(setReactionRequest {
                contentId = itemId
                reactionKind?.let { unicode = it.unicode }
                // A null isContentTranslated is sent as false.
                this.isContentTranslated = isContentTranslated == true
            })
        }.mapSuccess { counters ->
            store.applyCounters(listOf(counters))
            // Null when the server reports no own reaction or the kind was null (a removal).
            // Otherwise the requested kind is paired with the server's reaction id.
            counters.ownReactionOrNull?.let { own -> reactionKind?.let { OctopusItem.Reaction(it, own.id) } }
        }

    /**
     * Removed locally only after the server confirms the deletion.
     */
    protected suspend fun delete(itemId: String): OctopusResult<Unit, ServerError> =
        grpcResult { client.contents.deleteContent(contentIdRequest { contentId = itemId }) }
            .mapSuccess { store.delete(listOf(itemId)) }
}
