/*
 * Keeps the state a post's video shares with the app session: whether videos are muted (one
 * setting for all videos), where this video was left, and how long it has been watched. Each
 * stretch of playback, from start to stop, is added to the video's watched time in the session,
 * which reports the played videos when it ends.
 */
package com.dalnoren.sdk.ui.components.video

import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.Sessions
import com.dalnoren.sdk.domain.repository.SessionRepository
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlin.time.Duration
import kotlin.time.TimeSource
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * @param contentId the id of the item that holds the video.
 * @param videoId the video's id in the session's played videos; without it nothing is recorded.
 */
internal class OctopusVideoViewModel(
    commonParameters: CommonParameters,
    private val sessionRepository: SessionRepository,
    private val contentId: String?,
    private val videoId: String?,
) : OctopusViewModel(commonParameters) {

    /** Videos start muted until the user turns the sound on. */
    val isMuted: StateFlow<Boolean> =
        sessionRepository.videosMutedFlow.stateIn(viewModelScope, SharingStarted.Eagerly, true)

    /** When the current stretch of playback started; null while the video is stopped. */
    private var playingSince: TimeSource.Monotonic.ValueTimeMark? = null

    fun toggleMute() {
        viewModelScope.launch { sessionRepository.setVideosMuted(!isMuted.value) }
    }

    /** Where the video was left in this session, or zero. */
    suspend fun getStartPosition(): Duration =
        videoId?.let { sessionRepository.getPlayedVideoFlow(it).first()?.position } ?: Duration.ZERO

    fun onPlaybackStarted() {
        playingSince = TimeSource.Monotonic.markNow()
    }

    /** Records the position reached and adds the stretch just played to the watched time. */
    fun onPlaybackStopped(position: Duration, duration: Duration) {
        val watched = playingSince?.elapsedNow() ?: Duration.ZERO
        playingSince = null
        val videoId = videoId ?: return
        viewModelScope.launch {
            sessionRepository.upsertPlayedVideo(videoId) { existing ->
                Sessions.Session.App.PlayedVideo(
                    videoId = videoId,
                    itemId = contentId ?: existing?.itemId.orEmpty(),
                    position = position,
                    duration = duration,
                    watchedTime = (existing?.watchedTime ?: Duration.ZERO) + watched,
                )
            }
        }
    }
}
