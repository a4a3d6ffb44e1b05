/*
 * Drives session bookkeeping from app lifecycle events. It first closes any app or Octopus session
 * still open from before, then maps each incoming event to the matching create, start, stop or
 * keep-alive action. Only the cleanup step passes an explicit end time to the stop use cases.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.event.LifecycleEvents
import com.dalnoren.sdk.domain.repository.SessionRepository
import kotlinx.coroutines.flow.Flow

internal class StartCollectingSessionsUseCase(
    private val sessionRepository: SessionRepository,
    private val createAppSessionUseCase: CreateAppSessionUseCase,
    private val startAppSessionUseCase: StartAppSessionUseCase,
    private val stopAppSessionUseCase: StopAppSessionUseCase,
    private val startOctopusSessionUseCase: StartOctopusSessionUseCase,
    private val stopOctopusSessionUseCase: StopOctopusSessionUseCase
) {
    /**
     * Suspends as long as the flow keeps emitting, and handles events one at a time in arrival
     * order.
     */
    suspend operator fun invoke(events: Flow<LifecycleEvents.Event>) {
        // Runs before collecting, so a stale open session is closed before a new one can be
        // created or started.
        stopStartedSessions()
        events.collect { event ->
            when (event) {
                is LifecycleEvents.Event.AppCreated -> {
                    createAppSessionUseCase()
                }
                is LifecycleEvents.Event.AppStarted -> {
                    startAppSessionUseCase()
                }
                is LifecycleEvents.Event.AppStopped -> {
                    stopAppSessionUseCase()
                }
                is LifecycleEvents.Event.OctopusStarted -> {
                    startOctopusSessionUseCase()
                }
                is LifecycleEvents.Event.OctopusStopped -> {
                    stopOctopusSessionUseCase()
                }
                is LifecycleEvents.Event.AppAlive -> {
                    // Refreshes the last alive time that the cleanup step later uses as the end
                    // time.
                    sessionRepository.updateSessionsLastAlive()
                }
            }
        }
    }

    // Closes sessions left open by a previous run, using their last alive time as the end time.
    private suspend fun stopStartedSessions() {
        val appSession = sessionRepository.getAppSession()
        // Skips a missing session and one that has already been stopped.
        if (appSession != null && !appSession.isStopped) {
            stopAppSessionUseCase(appSession.lastAliveTime)
        }
        val octopusSession = sessionRepository.getOctopusSession()
        if (octopusSession != null && !octopusSession.isStopped) {
            stopOctopusSessionUseCase(octopusSession.lastAliveTime)
        }
    }
}
