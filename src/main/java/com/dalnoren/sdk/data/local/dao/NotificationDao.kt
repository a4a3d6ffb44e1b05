/*
 * Stores the current user's notifications, newest first; a fetch replaces the whole list.
 */
package com.dalnoren.sdk.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import com.dalnoren.sdk.data.local.entity.NotificationEntity
import kotlinx.coroutines.flow.Flow

@Dao
abstract class NotificationDao {
    @Query("SELECT * FROM notifications ORDER BY updateDate DESC")
    abstract fun getNotificationsFlow(): Flow<List<NotificationEntity>>

    @Upsert
    abstract suspend fun upsert(notifications: List<NotificationEntity>)

    /**
     * One transaction holds both steps, so a flow collector sees the old list or the new one but
     * never the empty table between them, and if the upsert throws the delete is rolled back.
     */
    @Transaction
    open suspend fun replaceAll(notifications: List<NotificationEntity>) {
        deleteAll()
        upsert(notifications)
    }

    /**
     * isRead takes the given value, so this query can also mark notifications unread; ids with no
     * stored row are skipped.
     */
    @Query("UPDATE notifications SET isRead = :isRead WHERE id IN (:ids)")
    abstract suspend fun markAsRead(ids: List<String>, isRead: Boolean)

    @Query("DELETE FROM notifications")
    abstract suspend fun deleteAll()
}
