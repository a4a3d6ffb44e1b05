/*
 * Ends the active Octopus session by stamping an end time inside the session repository's update
 * block. In that same block it emits the stop events and a tracker event, then returns the updated
 * session. The result wraps whatever updateOctopusSession returns.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.SessionEvent
import com.dalnoren.sdk.domain.model.Sessions
import com.dalnoren.sdk.domain.model.TrackerEvent
import com.dalnoren.sdk.domain.repository.EventRepository
import com.dalnoren.sdk.domain.repository.SessionRepository
import com.dalnoren.sdk.domain.repository.TrackerRepository

internal class StopOctopusSessionUseCase(
    val sessionRepository: SessionRepository,
    val eventRepository: EventRepository,
    val trackerRepository: TrackerRepository,
) {
    suspend operator fun invoke(endTime: Long = System.currentTimeMillis()): Result {
        // The lambda ignores its first argument and returns null when no session exists, so no
        // events or tracking fire in that case.
        val octopus = sessionRepository.updateOctopusSession { _, octopusSession ->
            octopusSession
                ?: return@updateOctopusSession null

            // copy changes only stopTime, so the session keeps its id; endTime defaults to the
            // moment of the call.
            val updatedOctopusSession = octopusSession.copy(stopTime = endTime)

            eventRepository.emitEvent(
                SessionEvent.OctopusStopped(session = updatedOctopusSession)
            )
            // Both events are emitted before the block returns, each carrying the updated session
            // or its id.
            eventRepository.emitEvent(OctopusEvent.SessionStopped(updatedOctopusSession.id))

            trackerRepository.trackEvent(
                TrackerEvent.LeavingOctopus(updatedOctopusSession)
            )

            updatedOctopusSession
        }

        // The session is nullable, so callers must handle the case where nothing was stopped.
        return Result(session = octopus)
    }

    data class Result(val session: Sessions.Session.Octopus?)
}
