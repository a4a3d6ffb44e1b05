/*
 * Defines the store for the app session and the Octopus session, each readable once, observable as
 * a flow and changed through a transform that gets the current value. Default methods build on
 * these: gamification helpers read and extend the Octopus session's displayed actions, while
 * played-video and mute helpers derive flows from appSessionFlow through small collector adapters
 * and write back through updateAppSession. Each default transform returns null when there is no
 * session instead of creating one.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.model.Gamification
import com.dalnoren.sdk.domain.model.Sessions
import com.dalnoren.sdk.domain.network.OctopusResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

interface SessionRepository {

    val appSessionFlow: Flow<Sessions.Session.App?>
    suspend fun getAppSession(): Sessions.Session.App?
    suspend fun updateAppSession(transform: suspend (Sessions.Session.App?) -> Sessions.Session.App?): Sessions.Session.App?

    /** OctopusSession */

    val octopusSessionFlow: Flow<Sessions.Session.Octopus?>
    suspend fun getOctopusSession(): Sessions.Session.Octopus?
    suspend fun updateOctopusSession(transform: suspend (Sessions.Session.App?, Sessions.Session.Octopus?) -> Sessions.Session.Octopus?): Sessions.Session.Octopus?

    /** Sessions Calls */

    suspend fun startOctopusSession(): OctopusResult<SessionStartResult, ServerError>
    suspend fun updateSessionsLastAlive()

    /**
     * False both when no Octopus session exists and when the action was never recorded.
     */
    suspend fun hasDisplayedGamification(action: Gamification.Action): Boolean {
        val octopusSession = getOctopusSession()
        return octopusSession?.displayedGamifications?.contains(action) ?: false
    }

    suspend fun setGamificationDisplayed(action: Gamification.Action) {
        // The app session argument is ignored; with no Octopus session the transform returns null,
        // so the action is not recorded anywhere.
        updateOctopusSession { _, octopusSession ->
            val displayedGamifications = octopusSession?.displayedGamifications.orEmpty() + action
            octopusSession?.copy(displayedGamifications = displayedGamifications)
        }
    }

    /** Played Videos */

    val playedVideosFlow: Flow<Map<String, Sessions.Session.App.PlayedVideo>>
        get() = object : Flow<Map<String, Sessions.Session.App.PlayedVideo>> {
            // Property access creates a new cold flow, and each collect starts its own collection
            // of appSessionFlow.
            override suspend fun collect(
                collector: FlowCollector<Map<String, Sessions.Session.App.PlayedVideo>>
            ) = appSessionFlow.collect(PlayedVideosFlowCollector(collector))
        }

    fun getPlayedVideoFlow(itemId: String): Flow<Sessions.Session.App.PlayedVideo?> {

        return object : Flow<Sessions.Session.App.PlayedVideo?> {

            override suspend fun collect(collector: FlowCollector<Sessions.Session.App.PlayedVideo?>) {
                // Chained on playedVideosFlow, so it emits null both when there is no app session
                // and when itemId has no entry.
                playedVideosFlow.collect(PlayedVideoFlowCollector(collector, itemId))
            }
        }
    }

    suspend fun upsertPlayedVideo(
        videoId: String,
        transform: (existingPlayedVideo: Sessions.Session.App.PlayedVideo?) -> Sessions.Session.App.PlayedVideo
    ): Sessions.Session.App? {

        // transform receives the stored entry or null, and its result replaces the entry under
        // videoId in a new map; with no app session, transform is never called.
        return updateAppSession { appSession ->

            appSession?.copy(
                playedVideos = appSession.playedVideos.plus(
                    videoId to transform(appSession.playedVideos[videoId])
                )
            )
        }
    }

    /** Videos Muted */

    val videosMutedFlow: Flow<Boolean>
        get() = object : Flow<Boolean> {
            override suspend fun collect(collector: FlowCollector<Boolean>) {
                appSessionFlow.collect(VideosMutedFlowCollector(collector))
            }
        }

    suspend fun setVideosMuted(mute: Boolean): Sessions.Session.App? {
        // Returns null without creating a session when none exists.
        return updateAppSession {
            it?.copy(videosMuted = mute)
        }
    }

    data class SessionStartResult(
        val gamificationActions: List<Gamification.Action>
    )
}
