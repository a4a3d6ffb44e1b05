/*
 * Stores the feeds' pages: each feed's next-page cursor and its items in order. The first page
 * replaces a feed's items, each next page is appended after them, and an item just created goes
 * in front.
 */
package com.dalnoren.sdk.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import com.dalnoren.sdk.data.local.entity.FeedEntity
import com.dalnoren.sdk.data.local.entity.FeedItemEntity
import kotlinx.coroutines.flow.Flow

@Dao
abstract class FeedDao {
    @Query("SELECT * FROM feeds WHERE id = :feedId")
    abstract fun getFeedFlow(feedId: String): Flow<FeedEntity?>

    @Query("SELECT * FROM feeds WHERE id = :feedId")
    abstract suspend fun getFeed(feedId: String): FeedEntity?

    @Query("SELECT * FROM feed_items WHERE feedId = :feedId ORDER BY position")
    abstract fun getFeedItemsFlow(feedId: String): Flow<List<FeedItemEntity>>

    @Query("SELECT * FROM feed_items WHERE feedId = :feedId ORDER BY position")
    abstract suspend fun getFeedItems(feedId: String): List<FeedItemEntity>

    @Upsert
    abstract suspend fun upsertFeed(feed: FeedEntity)

    @Upsert
    abstract suspend fun upsertFeedItems(items: List<FeedItemEntity>)

    @Query("SELECT MAX(position) FROM feed_items WHERE feedId = :feedId")
    abstract suspend fun getLastPosition(feedId: String): Int?

    @Query("SELECT MIN(position) FROM feed_items WHERE feedId = :feedId")
    abstract suspend fun getFirstPosition(feedId: String): Int?

    /**
     * Stores a fetched page with the cursor to the page after it. With replace (the first page)
     * the feed's previous items are dropped; otherwise the page follows the stored items. The
     * items' feedId and position are set here.
     */
    @Transaction
    open suspend fun insertPage(feedId: String, nextPageCursor: String?, items: List<FeedItemEntity>, replace: Boolean) {
        if (replace) deleteFeedItems(feedId)
        val start = if (replace) 0 else (getLastPosition(feedId) ?: -1) + 1
        upsertFeed(FeedEntity(feedId, nextPageCursor))
        upsertFeedItems(items.mapIndexed { index, item -> item.copy(feedId = feedId, position = start + index) })
    }

    /** Puts an item, such as one the user just created, before the feed's other items. */
    @Transaction
    open suspend fun prependItem(item: FeedItemEntity) {
        val first = getFirstPosition(item.feedId) ?: 1
        upsertFeedItems(listOf(item.copy(position = first - 1)))
    }

    @Query("DELETE FROM feed_items WHERE feedId = :feedId")
    abstract suspend fun deleteFeedItems(feedId: String)

    /** Removes an item, such as a deleted post, from every feed. */
    @Query("DELETE FROM feed_items WHERE itemId = :itemId")
    abstract suspend fun deleteItem(itemId: String)

    @Query("DELETE FROM feeds WHERE id = :feedId")
    abstract suspend fun deleteFeed(feedId: String)

    @Query("DELETE FROM feed_items")
    abstract suspend fun deleteAllItems()

    @Query("DELETE FROM feeds")
    abstract suspend fun deleteAllFeeds()
}
