/*
 * A stored feed: its cursor to the next page, and its items in display order. A feed item only
 * names a post, comment or reply id; the item itself is in its own table.
 */
package com.dalnoren.sdk.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "feeds")
data class FeedEntity(
    @PrimaryKey val id: String,
    /** Null once the last page has been fetched. */
    val nextPageCursor: String? = null,
)

/** A Feed.Item; position orders the items of one feed, from 0 for the first page's first item. */
@Entity(
    tableName = "feed_items",
    primaryKeys = ["feedId", "itemId"],
    indices = [Index("itemId")],
)
data class FeedItemEntity(
    val feedId: String,
    val itemId: String,
    val updateDate: Long,
    val featuredChildId: String? = null,
    val position: Int = 0,
)
