/*
 * Queues tracker events until they are sent: insert, read the oldest, delete the sent ones.
 */
package com.dalnoren.sdk.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.dalnoren.sdk.data.local.entity.TrackerEventEntity

@Dao
interface TrackerEventDao {
    @Insert
    suspend fun insert(event: TrackerEventEntity): Long

    @Query("SELECT * FROM tracker_events ORDER BY id LIMIT :limit")
    suspend fun getOldestEvents(limit: Int): List<TrackerEventEntity>

    @Query("DELETE FROM tracker_events WHERE id IN (:ids)")
    suspend fun delete(ids: List<Long>)

    @Query("SELECT COUNT(*) FROM tracker_events")
    suspend fun count(): Int
}
