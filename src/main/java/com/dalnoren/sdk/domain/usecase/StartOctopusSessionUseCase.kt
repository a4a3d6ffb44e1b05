/*
 * Starts an Octopus session by recording a new session derived from the previous one and
 * announcing it. It then checks connectivity and asks the server to start the session, turning the
 * returned gamification actions into toasts. The result is nested: the outer layer carries the
 * connection check outcome and the inner one the server start outcome. Null means the session
 * repository produced no new session. On success, groups are refreshed, then session and points
 * events are emitted, then the entry is tracked.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.network.onFailure
import com.dalnoren.sdk.domain.network.onSuccess
import com.dalnoren.sdk.domain.network.mapSuccess
import com.dalnoren.sdk.domain.model.Gamification
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.SessionEvent
import com.dalnoren.sdk.domain.model.Sessions
import com.dalnoren.sdk.domain.model.TrackerEvent
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.repository.CommunityConfigRepository
import com.dalnoren.sdk.domain.repository.ConnectionRepository
import com.dalnoren.sdk.domain.repository.EventRepository
import com.dalnoren.sdk.domain.repository.GroupRepository
import com.dalnoren.sdk.domain.repository.PreferenceRepository
import com.dalnoren.sdk.domain.repository.SessionRepository
import com.dalnoren.sdk.domain.repository.TrackerRepository
import com.dalnoren.sdk.domain.repository.UserRepository

class StartOctopusSessionUseCase(
    val sessionRepository: SessionRepository,
    val configRepository: CommunityConfigRepository,
    val preferenceRepository: PreferenceRepository,
    val connectionRepository: ConnectionRepository,
    val groupRepository: GroupRepository,
    val userRepository: UserRepository,
    val eventRepository: EventRepository,
    val trackerRepository: TrackerRepository
) {

    /**
     * The destructuring in the success handler relies on this component order: session, sheet
     * flag, toasts.
     */
    data class Result(
        val session: Sessions.Session.Octopus,
        val showGamificationSheet: Boolean,
        val gamificationToasts: List<Gamification.Toast>
    )

    /**
     * Returns null before any event is emitted when the session repository yields no session.
     */
    suspend operator fun invoke(): OctopusResult<OctopusResult<Result, ServerError>, ServerError>? {
        // Creates a new Octopus session linked to the current app session, counting how often one was started
        val newSession = sessionRepository.updateOctopusSession { appSession, octopusSession ->
            Sessions.Session.Octopus(
                isFirstSession = octopusSession == null,
                appSessionId = appSession?.id ?: "",
                startCount = (octopusSession?.startCount ?: 0) + 1
            )
        } ?: return null

        /**
         * Emitted before the connection check, so listeners see the start even when the later
         * steps fail.
         */
        eventRepository.emitEvent(OctopusEvent.SessionStarted(newSession.id))

        /**
         * The server start runs only when the connection check succeeds, which is why the server
         * result sits inside the connection result.
         */
        return connectionRepository.checkConnection().mapSuccess {
            // Only the first component of the server response is used, as the list of actions;
            // actions with no toast in the config are dropped by mapNotNull.
            sessionRepository.startOctopusSession().mapSuccess { (gamificationActions) ->
                Result(
                    session = newSession,
                    // The gamification sheet is shown once, from the third started session on
                    showGamificationSheet = !preferenceRepository.hasDisplayedGamificationSheet &&
                        newSession.startCount >= 3,
                    gamificationToasts = gamificationActions.mapNotNull { configRepository.getGamificationToast(it) }
                )
            }.onSuccess { (session, showGamificationSheet, gamificationToasts) ->
                groupRepository.fetchGroups()

                eventRepository.emitEvent(SessionEvent.OctopusStarted(session, showGamificationSheet, gamificationToasts))

                // Points events come after the session event, one per toast in list order; for
                // example, two toasts give two GamificationPointsGained events after
                // OctopusStarted.
                for (gamificationToast in gamificationToasts) {
                    eventRepository.emitEvent(OctopusEvent.GamificationPointsGained(gamificationToast))
                }

                trackerRepository.trackEvent(TrackerEvent.EnteringOctopus(session))
            }
        }.onFailure { failure ->
            if (failure is OctopusResult.Failure.PermissionDenied) {
                // Reached when the outer connection check reports PermissionDenied; server start
                // failures are in the inner layer and do not get here.
                userRepository.fetchCommunityAccess()
            }
        }
    }
}
