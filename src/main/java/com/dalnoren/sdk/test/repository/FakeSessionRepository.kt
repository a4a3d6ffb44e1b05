/*
 * Keeps the app and Octopus sessions in two in-memory state flows that callers read, observe or
 * rewrite through transform callbacks. startOctopusSession builds a new Octopus session tied to
 * the current app session's id, or to a time-based id when no app session exists.
 */
package com.dalnoren.sdk.test.repository

import com.dalnoren.sdk.domain.model.Sessions.Session
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.repository.SessionRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.runBlocking

class FakeSessionRepository : FakeTrackerRepository(), SessionRepository {
    private val _appSession = MutableStateFlow<Session.App?>(null)
    private val _octopusSession = MutableStateFlow<Session.Octopus?>(null)

    override suspend fun getAppSession(): Session.App? = _appSession.value

    override val appSessionFlow: Flow<Session.App?> = _appSession.asStateFlow()

    override suspend fun getOctopusSession(): Session.Octopus? = _octopusSession.value

    override val octopusSessionFlow: Flow<Session.Octopus?> = _octopusSession.asStateFlow()

    override suspend fun updateAppSession(transform: suspend (Session.App?) -> Session.App?): Session.App? {
        // updateAndGet reruns its lambda if another write lands first, so transform can run more
        // than once. runBlocking lets the suspending transform run inside the non-suspending
        // lambda.
        return _appSession.updateAndGet { prev -> runBlocking { transform(prev) } }
    }

    override suspend fun updateOctopusSession(transform: suspend (Session.App?, Session.Octopus?) -> Session.Octopus?): Session.Octopus? {
        return _octopusSession.updateAndGet {
            // The app session is read when the lambda runs, so the Octopus transform sees whatever
            // updateAppSession last stored.
            runBlocking { transform(_appSession.value, it) }
        }
    }

    /**
     * Does nothing, because no last-alive time is kept.
     */
    override suspend fun updateSessionsLastAlive() {
    }

    override suspend fun startOctopusSession(): OctopusResult<SessionRepository.SessionStartResult, ServerError> {
        // Both ids use the current millisecond time, so starts within one millisecond produce
        // equal ids.
        val appSessionId = _appSession.value?.id ?: "app-session-${System.currentTimeMillis()}"
        val session = Session.Octopus(
            "community-session-${System.currentTimeMillis()}",
            false,
            appSessionId = appSessionId,
            startCount = 1,
        )
        _octopusSession.update { session }

        return OctopusResult.Success(SessionRepository.SessionStartResult(emptyList()))
    }
}
