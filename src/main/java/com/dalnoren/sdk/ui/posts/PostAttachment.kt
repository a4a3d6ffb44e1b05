/*
 * Wraps what a post carries as an image, a video or a poll, so UI code can handle each kind with
 * an exhaustive when.
 */
package com.dalnoren.sdk.ui.posts

import androidx.compose.runtime.Immutable
import com.dalnoren.sdk.domain.model.Media
import com.dalnoren.sdk.domain.model.Post

sealed interface PostAttachment {
  @Immutable
  data class Image(val media: Media.Image) : PostAttachment

  @Immutable
  data class Video(val media: Media.Video) : PostAttachment

  /**
   * Keeps the current user's chosen answer next to the poll; null when no answer is held.
   */
  @Immutable
  data class Poll(
    val poll: Post.Poll,
    val currentUserVote: Post.Poll.Answer?,
  ) : PostAttachment
}
