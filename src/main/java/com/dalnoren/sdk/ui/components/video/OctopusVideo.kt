/*
 * Plays a post's video on a player from the video module: the picture on a TextureView, the
 * thumbnail until the first frame, a play / pause / replay button and a mute button. The video
 * resumes where it was left in the session, plays while autoPlay is set, and its sound follows the
 * session's mute setting. The player is released when the video leaves the composition.
 */
package com.dalnoren.sdk.ui.components.video

import android.view.TextureView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import com.dalnoren.sdk.domain.model.Media
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.OctopusImage
import kotlin.time.Duration.Companion.milliseconds
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * @param postId the id of the post that holds the video.
 * @param autoPlay whether the video plays; turning it off pauses the video.
 */
@Composable
internal fun OctopusVideo(
    postId: String,
    video: Media.Video,
    autoPlay: Boolean,
    modifier: Modifier = Modifier,
) {
    // The source data, as a string, serves both as the media URI given to the player and as the
    // video id recorded in the session.
    val videoId = video.source.data.toString()
    // The key joins the post id and the video id. Each video in each post gets its own view model,
    // even when several share one screen, and the same video in two posts gets two.
    val viewModel = koinViewModel<OctopusVideoViewModel>(key = "video-$postId-$videoId") {
        parametersOf(postId, videoId)
    }
    // This composable releases the player in onDispose below, so it treats the injected instance
    // as its own for as long as it stays composed.
    val player = koinInject<Player>()
    val isMuted by viewModel.isMuted.collectAsStateWithLifecycle()
    // These three flags mirror the player's callbacks and decide the thumbnail and the button's
    // icon, label and action. They start false until the listener reports otherwise.
    var isPlaying by remember { mutableStateOf(false) }
    var hasEnded by remember { mutableStateOf(false) }
    var hasFirstFrame by remember { mutableStateOf(false) }

    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(playing: Boolean) {
                isPlaying = playing
                if (playing) {
                    viewModel.onPlaybackStarted()
                } else {
                    // Media3 reports a negative duration while it is unknown; coercion records it
                    // as zero.
                    viewModel.onPlaybackStopped(player.currentPosition.milliseconds, player.duration.coerceAtLeast(0).milliseconds)
                }
            }

            // Only STATE_ENDED sets hasEnded. Any other state, such as buffering after a replay
            // seek, clears it.
            override fun onPlaybackStateChanged(playbackState: Int) {
                hasEnded = playbackState == Player.STATE_ENDED
            }

            override fun onRenderedFirstFrame() {
                hasFirstFrame = true
            }
        }
        // The listener is added before the item is set and prepared, so it hears every callback
        // that loading produces.
        player.addListener(listener)
        player.setMediaItem(MediaItem.fromUri(videoId))
        player.prepare()
        // Once the listener is removed, it never hears a final onIsPlayingChanged(false). Playback
        // still running at dispose is therefore recorded here, before removal.
        onDispose {
            if (player.isPlaying) {
                viewModel.onPlaybackStopped(player.currentPosition.milliseconds, player.duration.coerceAtLeast(0).milliseconds)
            }
            player.removeListener(listener)
            player.release()
        }
    }
    // The seek runs in a coroutine because the start position comes from the session through a
    // suspend call. A video not played yet in the session starts at zero.
    LaunchedEffect(player) { player.seekTo(viewModel.getStartPosition().inWholeMilliseconds) }
    // playWhenReady starts playback as soon as the player is ready; false pauses it. The effect
    // reruns whenever autoPlay changes.
    LaunchedEffect(player, autoPlay) { player.playWhenReady = autoPlay }
    // Muting sets the volume to 0 instead of removing audio, so unmuting restores full volume 1
    // without reloading.
    LaunchedEffect(player, isMuted) { player.volume = if (isMuted) 0f else 1f }

    // The ratio is width over height. For example, 1080 by 1920 gives 0.5625. Missing or
    // non-positive dimensions fall back to 16:9, about 1.78.
    val ratio = video.dimensions?.takeIf { it.width > 0 && it.height > 0 }?.let { it.width.toFloat() / it.height } ?: (16f / 9f)
    Box(modifier = modifier.aspectRatio(ratio).background(Color.Black)) {
        AndroidView(
            factory = { context -> TextureView(context).also { player.setVideoTextureView(it) } },
            modifier = Modifier.fillMaxSize(),
        )
        // The thumbnail covers the texture until the first frame is rendered. hasFirstFrame is
        // never reset, so the thumbnail does not come back after a seek.
        if (!hasFirstFrame && video.thumbnailUrl != null) {
            OctopusImage(data = video.thumbnailUrl, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        val videoIcons = OctopusTheme.icons.content.video
        VideoButton(
            painter = when {
                hasEnded -> videoIcons.replay
                isPlaying -> videoIcons.pause
                else -> videoIcons.play
            },
            label = stringResource(
                when {
                    hasEnded -> R.string.video_replay
                    isPlaying -> R.string.video_pause
                    else -> R.string.video_play
                }
            ),
            onClick = {
                when {
                    // Replay seeks to the start and then plays. Leaving the ended state clears
                    // hasEnded through onPlaybackStateChanged.
                    hasEnded -> player.seekTo(0).also { player.play() }
                    isPlaying -> player.pause()
                    else -> player.play()
                }
            },
            modifier = Modifier.align(Alignment.Center),
        )
        // Mute comes from the session-wide flow, so toggling it here changes the sound of every
        // video that collects it.
        VideoButton(
            painter = if (isMuted) videoIcons.muted else videoIcons.notMuted,
            label = stringResource(if (isMuted) R.string.video_unmute else R.string.video_mute),
            onClick = viewModel::toggleMute,
            modifier = Modifier.align(Alignment.BottomEnd).padding(8.dp),
        )
    }
}

@Composable
private fun VideoButton(
    painter: @Composable () -> Painter,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    IconButton(
        onClick = onClick,
        modifier = modifier.background(Color.Black.copy(alpha = 0.4f), CircleShape),
    ) {
        // The painter is a composable lambda resolved inside the button. The label is also the
        // content description that accessibility services read.
        Icon(painter = painter(), contentDescription = label, tint = Color.White)
    }
}
