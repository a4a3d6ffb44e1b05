/*
 * Usage events: each is stored with the ids of the current sessions, then everything stored is
 * sent to the server in batches, oldest first, and deleted once sent. Events that could not be
 * sent stay stored and go with the next ones.
 */
package com.dalnoren.sdk.data.repository

import com.dalnoren.sdk.data.local.dao.TrackerEventDao
import com.dalnoren.sdk.data.local.datastore.SessionsDataStore
import com.dalnoren.sdk.data.mapper.TrackerEventMapper
import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import com.dalnoren.sdk.data.remote.grpcResult
import com.dalnoren.sdk.data.remote.proto.trackEventsRequest
import com.dalnoren.sdk.domain.model.Sessions
import com.dalnoren.sdk.domain.model.TrackerEvent
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.repository.TrackerRepository
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Each track call first inserts rows through TrackerEventDao and then calls send. send drains the
 * table under a lock, so the result returned covers every stored event, not only the ones just
 * tracked.
 */
class TrackerRepositoryImpl(
    private val client: OctopusGrpcClient,
    private val trackerEventDao: TrackerEventDao,
    private val sessionsDataStore: SessionsDataStore,
    private val trackerEventMapper: TrackerEventMapper,
) : TrackerRepository {
    /**
     * Held for the whole of send, so two callers never read the same oldest batch and post it
     * twice. The second caller waits, then finds only what the first one left.
     */
    private val sending = Mutex()

    /**
     * Read anew on each call, so an event gets the session ids current at the moment it is
     * tracked.
     */
    private suspend fun sessions() = sessionsDataStore.getSessions()

    override suspend fun trackPostOpened(success: Boolean, origin: TrackerEvent.PostOpened.Origin): OctopusResult<Unit, ServerError> =
        sessions().let { trackEvent(TrackerEvent.PostOpened(it.appSession?.id, it.octopusSession?.id, success, origin)) }

    override suspend fun trackClientObjectOpened(): OctopusResult<Unit, ServerError> =
        sessions().let { trackEvent(TrackerEvent.ClientObjectOpened(it.appSession?.id, it.octopusSession?.id)) }

    override suspend fun trackTranslationButtonClicked(translationDisplayed: Boolean): OctopusResult<Unit, ServerError> =
        sessions().let { trackEvent(TrackerEvent.TranslationButtonClicked(it.appSession?.id, it.octopusSession?.id, translationDisplayed)) }

    override suspend fun trackCtaButtonClicked(postId: String): OctopusResult<Unit, ServerError> =
        sessions().let { trackEvent(TrackerEvent.CtaButtonClicked(it.appSession?.id, it.octopusSession?.id, postId)) }

    override suspend fun trackTopicCtaButtonClicked(topicId: String): OctopusResult<Unit, ServerError> =
        sessions().let { trackEvent(TrackerEvent.TopicCtaButtonClicked(it.appSession?.id, it.octopusSession?.id, topicId)) }

    override suspend fun trackClientSetABTest(hasAccessToCommunity: Boolean): OctopusResult<Unit, ServerError> =
        sessions().let { trackEvent(TrackerEvent.ClientSetABTest(it.appSession?.id, it.octopusSession?.id, hasAccessToCommunity)) }

    /**
     * Played videos carry only the app session id and go through their own toEntity overload
     * rather than as TrackerEvents. They still leave in the same send as the other events.
     */
    override suspend fun trackVideosPlayed(videos: Collection<Sessions.Session.App.PlayedVideo>): OctopusResult<Unit, ServerError> {
        val appSessionId = sessions().appSession?.id
        videos.forEach { trackerEventDao.insert(trackerEventMapper.toEntity(it, appSessionId, System.currentTimeMillis())) }
        return send()
    }

    /** The event's own session ids, else the current ones. */
    override suspend fun trackCustomEvent(customEvent: TrackerEvent.Custom): OctopusResult<Unit, ServerError> =
        sessions().let { sessions ->
            trackEvent(
                customEvent.copy(
                    appSessionId = customEvent.appSessionId ?: sessions.appSession?.id,
                    octopusSessionId = customEvent.octopusSessionId ?: sessions.octopusSession?.id,
                ),
            )
        }

    override suspend fun trackEvent(event: TrackerEvent): OctopusResult<Unit, ServerError> = trackEvents(listOf(event))

    /**
     * Every event is stored before any sending starts, each with its own timestamp. An empty list
     * stores nothing but still sends whatever is already stored.
     */
    override suspend fun trackEvents(events: List<TrackerEvent>): OctopusResult<Unit, ServerError> {
        events.forEach { trackerEventDao.insert(trackerEventMapper.toEntity(it, System.currentTimeMillis())) }
        return send()
    }

    /**
     * Loops until the table is empty, so for example 120 stored events go out in batches of 50, 50
     * and 20. The first failed call stops the loop and is returned. Batches sent before it are
     * already deleted, and that batch and the later ones stay stored.
     */
    private suspend fun send(): OctopusResult<Unit, ServerError> = sending.withLock {
        while (true) {
            val batch = trackerEventDao.getOldestEvents(BATCH_SIZE)
            if (batch.isEmpty()) break
            val result = grpcResult { client.tracking.trackEvents(trackEventsRequest { events += batch.map(trackerEventMapper::toProto) }) }
            if (result is OctopusResult.Failure) return@withLock result
            // Rows are deleted by id only after a success. Rows inserted while the loop runs are
            // not blocked by the lock, so a later pass of the loop picks them up.
            trackerEventDao.delete(batch.map { it.id })
        }
        OctopusResult.Success(Unit)
    }

    private companion object {
        /**
         * The most events read and sent in one request.
         */
        const val BATCH_SIZE = 50
    }
}
