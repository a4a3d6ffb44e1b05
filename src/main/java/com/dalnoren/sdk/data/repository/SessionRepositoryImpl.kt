/*
 * The app and Octopus sessions, kept in the sessions store and changed through its one transform;
 * an Octopus session is also started on the server, which answers the points it earned.
 */
package com.dalnoren.sdk.data.repository

import com.dalnoren.sdk.data.local.datastore.SessionsDataStore
import com.dalnoren.sdk.data.mapper.SessionMapper
import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import com.dalnoren.sdk.data.remote.grpcResult
import com.dalnoren.sdk.domain.model.Sessions
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.network.mapSuccess
import com.dalnoren.sdk.domain.repository.SessionRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Reads and writes both sessions through SessionsDataStore. The getters read a snapshot of the
 * stored sessions. The flows map the store's stream. The updates go through updateSessions and
 * return what the sessions it yields hold.
 */
class SessionRepositoryImpl(
    private val client: OctopusGrpcClient,
    private val sessionsDataStore: SessionsDataStore,
    private val sessionMapper: SessionMapper,
) : SessionRepository {
    /**
     * Emits on each emission of the stored sessions, and nothing here drops repeats, so a change
     * to the Octopus session alone emits the same app session again.
     */
    override val appSessionFlow: Flow<Sessions.Session.App?> = sessionsDataStore.sessionsFlow.map { it.appSession }

    override suspend fun getAppSession(): Sessions.Session.App? = sessionsDataStore.getSessions().appSession

    /**
     * The transform gets the stored app session and its result replaces it, so returning null
     * clears it. The Octopus session is copied over unchanged.
     */
    override suspend fun updateAppSession(
        transform: suspend (Sessions.Session.App?) -> Sessions.Session.App?,
    ): Sessions.Session.App? =
        sessionsDataStore.updateSessions { it.copy(appSession = transform(it.appSession)) }.appSession

    override val octopusSessionFlow: Flow<Sessions.Session.Octopus?> = sessionsDataStore.sessionsFlow.map { it.octopusSession }

    override suspend fun getOctopusSession(): Sessions.Session.Octopus? = sessionsDataStore.getSessions().octopusSession

    /**
     * The transform also receives the app session, so the new Octopus session can depend on it.
     * Only the Octopus session is replaced.
     */
    override suspend fun updateOctopusSession(
        transform: suspend (Sessions.Session.App?, Sessions.Session.Octopus?) -> Sessions.Session.Octopus?,
    ): Sessions.Session.Octopus? =
        sessionsDataStore.updateSessions { it.copy(octopusSession = transform(it.appSession, it.octopusSession)) }.octopusSession

    /**
     * With no stored Octopus session nothing is sent, and the result is a success with an empty
     * list. Otherwise the session is mapped to a request, and a successful answer is mapped to the
     * domain type by sessionMapper.
     */
    override suspend fun startOctopusSession(): OctopusResult<SessionRepository.SessionStartResult, ServerError> {
        val session = getOctopusSession()
            ?: return OctopusResult.Success(SessionRepository.SessionStartResult(emptyList()))
        return grpcResult { client.tracking.startSession(sessionMapper.toRequest(session)) }.mapSuccess(sessionMapper::toDomain)
    }

    /** The sessions still running were alive now. */
    override suspend fun updateSessionsLastAlive() {
        // One timestamp is taken for both sessions, so they get the same value. A stopped session
        // keeps its old lastAliveTime, and a null session stays null.
        val now = System.currentTimeMillis()
        sessionsDataStore.updateSessions { sessions ->
            sessions.copy(
                appSession = sessions.appSession?.let { if (it.isStopped) it else it.copy(lastAliveTime = now) },
                octopusSession = sessions.octopusSession?.let { if (it.isStopped) it else it.copy(lastAliveTime = now) },
            )
        }
    }
}
