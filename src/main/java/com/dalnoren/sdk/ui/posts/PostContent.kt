/*
 * Describes what a post body shows: its published text with an optional catch phrase, attachment
 * and CTA, or, when hidden, only the moderation reasons. Both variants are immutable data classes,
 * so equality compares every field.
 */
package com.dalnoren.sdk.ui.posts

import androidx.compose.runtime.Immutable
import com.dalnoren.sdk.domain.model.Moderation
import com.dalnoren.sdk.domain.model.TranslatableText

/**
 * UI model which represents the content of a [PostUiModel], with either its [Published] or
 * [Moderated] representation. A [Moderated] content will match with a post that has been hidden
 * by moderation.
 */
sealed interface PostContent {

  /**
   * Published post content.
   *
   * @param catchPhrase the catchPhrase of the post, if any.
   * @param text the text of the post.
   * @param attachment the attachment of the post, if any.
   * @param cta the CTA of the post, if any.
   */
  @Immutable
  data class Published(
    val catchPhrase: TranslatableText?,
    val text: TranslatableText,
    val attachment: PostAttachment?,
    val cta: PostCta?,
  ) : PostContent

  /**
   * Holds only the moderation reasons, with no text or attachment; the list may be empty.
   */
  @Immutable
  data class Moderated(val reasons: List<Moderation.Reason>) : PostContent
}
