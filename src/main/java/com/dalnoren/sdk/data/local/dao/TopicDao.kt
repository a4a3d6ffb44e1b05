/*
 * Stores the community groups in the server's order: the whole list is replaced on each fetch,
 * and a group's follow state can be changed on its own.
 */
package com.dalnoren.sdk.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import com.dalnoren.sdk.data.local.entity.TopicEntity
import kotlinx.coroutines.flow.Flow

@Dao
abstract class TopicDao {
    @Query("SELECT * FROM topics ORDER BY position")
    abstract fun getTopicsFlow(): Flow<List<TopicEntity>>

    @Query("SELECT * FROM topics WHERE id = :id")
    abstract fun getTopicFlow(id: String): Flow<TopicEntity?>

    @Query("SELECT * FROM topics WHERE id = :id")
    abstract suspend fun getTopic(id: String): TopicEntity?

    @Upsert
    abstract suspend fun upsert(topics: List<TopicEntity>)

    /** Positions follow the list's order. */
    @Transaction
    open suspend fun replaceAll(topics: List<TopicEntity>) {
        deleteAll()
        upsert(topics.mapIndexed { index, topic -> topic.copy(position = index) })
    }

    @Query("UPDATE topics SET isFollowed = :isFollowed WHERE id = :id")
    abstract suspend fun updateFollowed(id: String, isFollowed: Boolean)

    @Query("DELETE FROM topics")
    abstract suspend fun deleteAll()
}
