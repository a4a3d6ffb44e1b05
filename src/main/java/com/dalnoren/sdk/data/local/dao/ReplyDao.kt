/*
 * Reads and writes stored replies: one reply or a feed's replies as flows (a feed's in its item
 * order), upserts, and deletes. Orphans are replies no feed lists any more.
 */
package com.dalnoren.sdk.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.dalnoren.sdk.data.local.entity.ReplyEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ReplyDao {
    @Query("SELECT * FROM replies WHERE id = :id")
    fun getReplyFlow(id: String): Flow<ReplyEntity?>

    @Query("SELECT * FROM replies WHERE id = :id")
    suspend fun getReply(id: String): ReplyEntity?

    @Query("SELECT * FROM replies WHERE id IN (:ids)")
    suspend fun getReplies(ids: List<String>): List<ReplyEntity>

    @Query(
        "SELECT replies.* FROM replies INNER JOIN feed_items ON feed_items.itemId = replies.id " +
            "WHERE feed_items.feedId = :feedId ORDER BY feed_items.position"
    )
    fun getFeedRepliesFlow(feedId: String): Flow<List<ReplyEntity>>

    @Upsert
    suspend fun upsert(replies: List<ReplyEntity>)

    @Query("DELETE FROM replies WHERE id = :id")
    suspend fun delete(id: String)

    @Query("DELETE FROM replies WHERE id NOT IN (SELECT itemId FROM feed_items)")
    suspend fun deleteOrphans()

    @Query("DELETE FROM replies")
    suspend fun deleteAll()
}
