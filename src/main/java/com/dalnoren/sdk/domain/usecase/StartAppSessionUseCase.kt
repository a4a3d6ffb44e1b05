/*
 * Updates the stored App session through a transform passed to the session repository, then
 * announces the outcome. A session that is still running is restarted with fresh start and update
 * times and a cleared stop time. A stopped or absent session is replaced by a new App session that
 * keeps the toggled translations and mute state and resets played video watched times. Events are
 * emitted only when the repository hands back a session.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.model.SessionEvent
import com.dalnoren.sdk.domain.model.Sessions
import com.dalnoren.sdk.domain.model.TrackerEvent
import com.dalnoren.sdk.domain.repository.EventRepository
import com.dalnoren.sdk.domain.repository.SessionRepository
import com.dalnoren.sdk.domain.repository.TrackerRepository
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Resumes the current App session if it is still running, otherwise starts a new one,
 * then emits the session start event and tracks the app entry.
 */
internal class StartAppSessionUseCase(
    val sessionRepository: SessionRepository,
    val eventRepository: EventRepository,
    val trackerRepository: TrackerRepository,
) {

    suspend operator fun invoke(): Result {
        // The lambda gets the stored session, which may be null, and its return value is what gets
        // stored; the result here can still be null, hence the check below.
        val session = sessionRepository.updateAppSession { session ->
            val restartedSession = session?.takeIf { !it.isStopped }
                ?.copy(
                    startTime = System.currentTimeMillis(),
                    lastAliveTime = System.currentTimeMillis(),
                    stopTime = null,
                )
            if (restartedSession != null) {
                restartedSession
            } else {
                // Reached when nothing was stored or the stored session is stopped; a stopped
                // session yields isFirstSession false, only an absent one yields true.
                val toggledTranslations = session?.toggledTranslations ?: mapOf()
                // Keeps every video key but zeroes its watched time, so a video played before with 40
                // seconds starts the new session at 0 seconds.
                val videos = session?.playedVideos?.mapValues { (_, it) ->
                    it.copy(watchedTime = 0.toDuration(DurationUnit.SECONDS))
                } ?: mapOf()
                // With no earlier session, videos start muted.
                val videosMuted = session?.videosMuted ?: true
                Sessions.Session.App(
                    isFirstSession = session == null,
                    toggledTranslations = toggledTranslations,
                    playedVideos = videos,
                    videosMuted = videosMuted,
                )
            }
        }
        // With a null session, no event or tracking fires, yet Result still returns, carrying
        // null.
        if (session != null) {
            eventRepository.emitEvent(SessionEvent.AppStarted(session = session))
            trackerRepository.trackEvent(TrackerEvent.EnteringApp(appSession = session))
        }
        return Result(session = session)
    }

    /**
     * Data class representing the result of the start session.
     *
     * @property session The current [Sessions.Session.App] after session start.
     */
    internal data class Result(val session: Sessions.Session.App?)
}
