/*
 * Declares local reads and server fetches for one kind of community item. Local state is observed
 * through flows, keyed by item id or by feed id. Fetches take an id, a feed with an optional page
 * size and cursor, or FetchRequest lists. A feed fetch returns the feed (its items as a flow and
 * the next page's cursor); the others return only a star-projected OctopusResult. Counter fetches
 * are a lighter form of the item fetches. setReaction returns the resulting Reaction or a
 * ServerError.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.Feed
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import kotlinx.coroutines.flow.Flow

/**
 * Each implementation binds Item, Draft and Error to subtypes of OctopusItem, OctopusItem.Draft
 * and OctopusItem.CreationError. The default overloads pass into the full forms:
 * fetchItems(listOf("a", "b")) becomes two FetchRequest.Full requests with no child requests. The
 * short fetchCounters forms pass null video data and incrementViewCount false, so they never count
 * a view.
 */
interface OctopusItemRepository <
        Item : OctopusItem,
        Draft : OctopusItem.Draft,
        Error : OctopusItem.CreationError> {

    /**
     * Get item as flow for local item id.
     */
    fun getLocalItemFlow(itemId: String): Flow<Item?>

    /**
     * Get items as flow for feed definition.
     */
    fun getLocalItemsFlow(
        feedId: String
    ): Flow<List<Item>>

    /**
     * Retrieves item from the server.
     */
    suspend fun fetchItem(
        itemId: String,
        hasVideo: Boolean?,
        incrementViewCount: Boolean
    ): OctopusResult<*, *>

    /**
     * Retrieves items from the server.
     */
    suspend fun fetchItems(
        feedId: String,
        pageSize: Int? = null,
        pageCursor: String? = null
    ): OctopusResult<Feed<Item>, ServerError>

    /**
     * Retrieves items from the server.
     */
    suspend fun fetchItems(
        requests: List<FetchRequest>,
        childRequests: List<FetchRequest> = emptyList()
    ): OctopusResult<*, *>

    /**
     * Retrieves items from the server.
     */
    suspend fun fetchItems(
        itemIds: List<String>,
    ): OctopusResult<*, *> =
        fetchItems(requests = itemIds.map { FetchRequest.Full(itemId = it) })


    /**
     * Similar to fetchItem, but retrieves just item's counters.
     */
    suspend fun fetchCounters(
        itemId: String,
        hasVideo: Boolean?,
        incrementViewCount: Boolean
    ): OctopusResult<*, *>

    /**
     * Similar to fetchItem, but retrieves just item's counters.
     */
    suspend fun fetchCounters(itemId: String): OctopusResult<*, *> =
        fetchCounters(
            itemId = itemId,
            hasVideo = null,
            incrementViewCount = false
        )

    /**
     * Similar to fetchItems, but retrieves just item's counters.
     */
    suspend fun fetchCounters(
        itemIds: List<String>,
        childIds: List<String> = emptyList(),
        videoItemIds: List<String>?,
        incrementViewCount: Boolean
    ): OctopusResult<*, *>

    /**
     * Similar to fetchItems, but retrieves just item's counters.
     */
    suspend fun fetchCounters(
        itemIds: List<String>,
        childIds: List<String> = emptyList()
    ): OctopusResult<*, *> =
        fetchCounters(
            itemIds = itemIds,
            childIds = childIds,
            videoItemIds = null,
            incrementViewCount = false
        )


    /**
     * Sets the reaction on the item, or removes it when reactionKind is null.
     */
    suspend fun setReaction(
        item: Item,
        reactionKind: OctopusItem.Reaction.Kind?,
        isContentTranslated: Boolean?
    ): OctopusResult<OctopusItem.Reaction?, ServerError>

    /**
     * Remove items locally that aren't in effect anymore.
     */
    suspend fun deleteLocalOrphanedItems()

    /**
     * Takes no arguments and returns no result, unlike the fetch calls, so callers have no
     * OctopusResult to check.
     */
    suspend fun resetCache()
}
