/*
 * Models a paged feed: its id, a flow of item lists and the next-page cursor.
 */
package com.dalnoren.sdk.domain.model

import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

data class Feed<T : OctopusItem>(
    val id: String,
    val items: Flow<List<T>> = emptyFlow(),
    val nextPageCursor: String? = null
) {
    data class Item(
        val feedId: String,
        val itemId: String,
        val updateDate: Date,
        val featuredChildId: String? = null
    ) {
        /**
         * True only when the item's updateDate is strictly earlier than this entry's; equal dates
         * give false.
         */
        fun hasUpdate(item: OctopusItem): Boolean = item.updateDate.before(updateDate)
    }

    /**
     * Set once at construction, so a null cursor marks the last page.
     */
    val hasMoreItems: Boolean = nextPageCursor != null
}
