/*
 * Maps feeds: a fetched page's items to stored FeedItemEntity rows (the feed id and position are
 * set when the page is stored), and a parent's feed ids to the domain's OctopusItem.Feeds.
 */
package com.dalnoren.sdk.data.mapper

import com.dalnoren.sdk.data.local.entity.FeedItemEntity
import com.dalnoren.sdk.data.remote.proto.FeedItem
import com.dalnoren.sdk.data.remote.proto.Feeds
import com.dalnoren.sdk.domain.model.OctopusItem

class FeedMapper {
    fun toEntity(feedId: String, item: FeedItem): FeedItemEntity = FeedItemEntity(
        feedId = feedId,
        itemId = item.itemId,
        updateDate = item.updateDate,
        featuredChildId = if (item.hasFeaturedChildId()) item.featuredChildId else null,
    )

    fun descendingId(feeds: Feeds): String? = if (feeds.hasDescendingId()) feeds.descendingId else null

    fun ascendingId(feeds: Feeds): String? = if (feeds.hasAscendingId()) feeds.ascendingId else null

    fun toDomain(descendingId: String?, ascendingId: String?): OctopusItem.Feeds = OctopusItem.Feeds(descendingId, ascendingId)
}
