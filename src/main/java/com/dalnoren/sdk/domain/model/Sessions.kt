/*
 * Holds at most one app session and one Octopus session, each an immutable record of id,
 * first-session flag and millisecond timestamps; an Octopus session is tied to its app session
 * through appSessionId.
 */
package com.dalnoren.sdk.domain.model

import com.dalnoren.sdk.domain.utils.toBase64
import java.util.UUID
import kotlin.time.Duration
import kotlinx.serialization.Serializable

@Serializable
data class Sessions(
    val appSession: Session.App? = null,
    val octopusSession: Session.Octopus? = null,
) {
    sealed interface Session {
        val id: String
        val isFirstSession: Boolean
        val startTime: Long
        val lastAliveTime: Long
        /**
         * Null while the session runs; isStopped is derived from it, so setting a stop time is
         * what marks a session as stopped.
         */
        val stopTime: Long?
        val isStopped: Boolean
            get() = stopTime != null

        /**
         * Defaults are evaluated for each new instance, so every session gets a fresh random id
         * and the current time, and lastAliveTime starts equal to startTime.
         */
        @Serializable
        data class App(
            override val id: String = UUID.randomUUID().toBase64(),
            override val isFirstSession: Boolean = true,
            override val startTime: Long = System.currentTimeMillis(),
            override val lastAliveTime: Long = startTime,
            override val stopTime: Long? = null,
            val toggledTranslations: Map<String, Boolean> = emptyMap(),
            val playedVideos: Map<String, PlayedVideo> = emptyMap(),
            val videosMuted: Boolean = true,
        ) : Session {
            @Serializable
            data class PlayedVideo(
                val videoId: String,
                val itemId: String,
                val position: Duration,
                val duration: Duration,
                val watchedTime: Duration,
            )
        }

        @Serializable
        data class Octopus(
            override val id: String = UUID.randomUUID().toBase64(),
            override val isFirstSession: Boolean = true,
            override val startTime: Long = System.currentTimeMillis(),
            override val lastAliveTime: Long = startTime,
            override val stopTime: Long? = null,
            val appSessionId: String,
            val startCount: Int,
            val displayedGamifications: List<Gamification.Action> = emptyList(),
        ) : Session
    }
}
