/*
 * Ends the current app session by stamping its end time and tracking the videos actually watched.
 * It then tracks a leaving-app event and emits an app-stopped event. All of this runs inside the
 * repository's session update, so with no current session nothing is tracked or emitted.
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

internal class StopAppSessionUseCase(
    val sessionRepository: SessionRepository,
    val eventRepository: EventRepository,
    val trackerRepository: TrackerRepository
) {

    data class Result(val session: Sessions.Session.App?)

    /**
     * endTime defaults to now; callers closing a leftover session pass its last alive time
     * instead.
     */
    suspend operator fun invoke(endTime: Long = System.currentTimeMillis()): Result {
        val session = sessionRepository.updateAppSession { session ->
            session
                ?.copy(stopTime = endTime)
                ?.let { stoppedSession ->
                    //When the app session is stopping, we track all videos played during this session.
                    val videosPlayedList = stoppedSession.playedVideos.values.filter {
                        // Keeps only videos watched for more than zero seconds, so a video that
                        // was opened but never played is not reported.
                        it.watchedTime > 0.toDuration(DurationUnit.SECONDS)
                    }
                    trackerRepository.trackVideosPlayed(videosPlayedList)

                    //Track the user leaving this app.
                    trackerRepository.trackEvent(TrackerEvent.LeavingApp(stoppedSession))

                    eventRepository.emitEvent(SessionEvent.AppStopped(stoppedSession))
                    stoppedSession
                }
        }
        /**
         * Session is null when there was no app session to stop.
         */
        return Result(session)
    }

}
