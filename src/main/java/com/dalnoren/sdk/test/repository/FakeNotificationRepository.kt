/*
 * Keeps notification settings and a notification list in two state flows, seeded with push enabled
 * and MockNotifications.all. The fetch calls wrap the current values in Success with no network
 * step. The setters and markAsRead write back into the flows, so collectors of the exposed flows
 * see each change. Helpers outside the interface reset, append to or count the list directly.
 */
package com.dalnoren.sdk.test.repository

import com.dalnoren.sdk.domain.model.Notification
import com.dalnoren.sdk.domain.model.Settings
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.NotificationRepository
import com.dalnoren.sdk.test.mock.MockNotifications
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

open class FakeNotificationRepository : NotificationRepository {

    private val _notificationsSettings = MutableStateFlow(
        value = Settings.Notifications(
            pushEnabled = true
        )
    )
    private val _notifications = MutableStateFlow(MockNotifications.all)

    override fun getNotificationsSettingsFlow(): Flow<Settings.Notifications> =
        _notificationsSettings.asStateFlow()

    override suspend fun fetchNotificationsSettings(): OctopusResult<*, *> {
        return OctopusResult.Success(_notificationsSettings.value)
    }

    override suspend fun setNotificationsSettings(settings: Settings.Notifications): OctopusResult<*, *> {
        // An update with a constant lambda just replaces the value, and the same settings object
        // is echoed back in the result.
        _notificationsSettings.update { settings }
        return OctopusResult.Success(settings)
    }

    override fun getNotificationsFlow(): Flow<List<Notification>> =
        _notifications.asStateFlow()

    /**
     * markdownText is ignored, and the stored list is returned unchanged.
     */
    override suspend fun fetchNotifications(markdownText: Boolean): OctopusResult<*, *> {
        return OctopusResult.Success(_notifications.value)
    }

    override suspend fun deleteNotifications() {
        // Not implemented for fake
    }

    override suspend fun markAsRead(notifications: List<Notification>, isRead: Boolean): OctopusResult<*, *> {
        // Matching uses equality through contains, so only elements equal to one in the given list
        // change. For example, marking [a] as read on [a, b] yields [a read, b].
        _notifications.update { currentList ->
            currentList.map { notif ->
                if (notifications.contains(notif)) {
                    notif.copy(isRead = isRead)
                } else {
                    notif
                }
            }
        }
        return OctopusResult.Success(Unit)
    }

    // Additional helper methods for testing (not part of the interface)
    fun clearNotifications() {
        _notifications.value = emptyList()
    }

    fun addNotification(notification: Notification) {
        _notifications.update { currentList ->
            currentList + notification
        }
    }

    fun setNotifications(notifications: List<Notification>) {
        _notifications.value = notifications
    }

    /**
     * Counts over a snapshot of the list taken at the moment of the call.
     */
    fun getUnreadCount(): Int {
        return _notifications.value.count { !it.isRead }
    }
}
