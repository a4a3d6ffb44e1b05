/*
 * The user's notifications and notification settings: read from the database and the settings
 * store as flows, fetched from and sent to the server. Listing the notifications marks them seen,
 * so the profile's count of unseen ones drops to zero.
 */
package com.dalnoren.sdk.data.repository

import com.dalnoren.sdk.data.local.dao.NotificationDao
import com.dalnoren.sdk.data.local.dao.ProfileDao
import com.dalnoren.sdk.data.local.datastore.SettingsDataStore
import com.dalnoren.sdk.data.mapper.NotificationMapper
import com.dalnoren.sdk.data.mapper.SettingsMapper
import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import com.dalnoren.sdk.data.remote.grpcResult
import com.dalnoren.sdk.data.remote.proto.Empty
import com.dalnoren.sdk.data.remote.proto.listNotificationsRequest
import com.dalnoren.sdk.data.remote.proto.markReadRequest
import com.dalnoren.sdk.domain.model.Notification
import com.dalnoren.sdk.domain.model.Settings
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.network.mapSuccess
import com.dalnoren.sdk.domain.repository.NotificationRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

/**
 * Notifications live in NotificationDao, the notification settings in SettingsDataStore, and the
 * unseen count in the current user's profile row in ProfileDao, which fetchNotifications edits.
 */
class NotificationRepositoryImpl(
    private val client: OctopusGrpcClient,
    private val notificationDao: NotificationDao,
    private val profileDao: ProfileDao,
    private val settingsDataStore: SettingsDataStore,
    private val notificationMapper: NotificationMapper,
    private val settingsMapper: SettingsMapper,
) : NotificationRepository {
    /**
     * filterNotNull hides a stored null, so a collector gets nothing until settings have been
     * fetched or set at least once.
     */
    override fun getNotificationsSettingsFlow(): Flow<Settings.Notifications> = settingsDataStore.notificationsSettingsFlow.filterNotNull()

    /**
     * The stored copy is the domain mapping of the server's reply, written before the same value
     * is returned.
     */
    override suspend fun fetchNotificationsSettings(): OctopusResult<Settings.Notifications, ServerError> =
        grpcResult { client.notifications.getSettings(Empty.getDefaultInstance()) }.mapSuccess { settings ->
            settingsMapper.toDomain(settings).also { settingsDataStore.setNotificationsSettings(it) }
        }

    /**
     * What gets stored and returned is the settings the server sends back, not the argument, so
     * the flow shows any value the server altered.
     */
    override suspend fun setNotificationsSettings(settings: Settings.Notifications): OctopusResult<Settings.Notifications, ServerError> =
        grpcResult { client.notifications.setSettings(settingsMapper.toProto(settings)) }.mapSuccess { stored ->
            settingsMapper.toDomain(stored).also { settingsDataStore.setNotificationsSettings(it) }
        }

    override fun getNotificationsFlow(): Flow<List<Notification>> =
        notificationDao.getNotificationsFlow().map { entities -> entities.map(notificationMapper::toDomain) }

    /**
     * The markdownText flag is passed to the server unchanged; the received list replaces the
     * local notifications.
     */
    override suspend fun fetchNotifications(markdownText: Boolean): OctopusResult<Unit, ServerError> =
        grpcResult { client.notifications.listNotifications(listNotificationsRequest { this.markdownText = markdownText }) }
            .mapSuccess { list ->
                notificationDao.replaceAll(list.notificationsList.map(notificationMapper::toEntity))
                // The unseen count is zeroed only locally, after the list is written, and only
                // when a current user profile row exists; with none, nothing happens.
                profileDao.getCurrentUserProfile()?.let { profileDao.replaceCurrentUserProfile(it.copy(notSeenNotificationsCount = 0)) }
            }

    /**
     * Local only: the server is not told, and the next fetchNotifications restores what the server
     * still lists.
     */
    override suspend fun deleteNotifications() {
        notificationDao.deleteAll()
    }

    /**
     * The ids are taken once and used for both the request and the local update, so both act on
     * the same set; an empty list still sends a request.
     */
    override suspend fun markAsRead(notifications: List<Notification>, isRead: Boolean): OctopusResult<Unit, ServerError> {
        val ids = notifications.map { it.id }
        return grpcResult {
            client.notifications.markRead(markReadRequest {
                this.ids += ids
                this.isRead = isRead
            })
        }.mapSuccess { notificationDao.markAsRead(ids, isRead) }
    }
}
