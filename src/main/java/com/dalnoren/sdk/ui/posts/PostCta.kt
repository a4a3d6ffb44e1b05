/*
 * Pairs a call-to-action label with what a tap does: open a URL or run a Bridge action keyed by
 * clientObjectId.
 */
package com.dalnoren.sdk.ui.posts

import androidx.compose.runtime.Immutable
import com.dalnoren.sdk.domain.model.TranslatableText

@Immutable
data class PostCta(val text: TranslatableText, val action: Action) {
  /**
   * Sealed, so every action kind must be handled.
   */
  sealed interface Action {
    @Immutable
    data class OpenUrl(val url: String) : Action
    @Immutable
    data class Bridge(val clientObjectId: String) : Action
  }
}
