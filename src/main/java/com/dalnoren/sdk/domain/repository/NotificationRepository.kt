/*
 * Exposes notification settings and the notification list, each as a Flow to observe plus a
 * suspend fetch call. The fetch and update calls return only a star-projected OctopusResult, so
 * callers cannot read the data from them.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.Notification
import com.dalnoren.sdk.domain.model.Settings
import com.dalnoren.sdk.domain.network.OctopusResult
import kotlinx.coroutines.flow.Flow

interface NotificationRepository {

    fun getNotificationsSettingsFlow(): Flow<Settings.Notifications>

    suspend fun fetchNotificationsSettings(): OctopusResult<*, *>

    suspend fun setNotificationsSettings(
        settings: Settings.Notifications
    ): OctopusResult<*, *>


    fun getNotificationsFlow(): Flow<List<Notification>>

    suspend fun fetchNotifications(markdownText: Boolean = true): OctopusResult<*, *>

    /**
     * Returns no result, so callers get no OctopusResult to inspect.
     */
    suspend fun deleteNotifications()

    /**
     * Wraps the single notification in a one-element list and delegates, so implementations only
     * supply the list form; passing isRead false marks it unread.
     */
    suspend fun markAsRead(
        notification: Notification,
        isRead: Boolean = true
    ): OctopusResult<*, *> = markAsRead(listOf(notification), isRead)

    suspend fun markAsRead(
        notifications: List<Notification>,
        isRead: Boolean = true
    ): OctopusResult<*, *>


}
