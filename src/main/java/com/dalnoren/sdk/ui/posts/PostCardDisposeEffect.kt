/*
 * Compose effect disposal that reports a post card leaving to its view model.
 */
package com.dalnoren.sdk.ui.posts

import androidx.compose.runtime.DisposableEffectResult

import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.ui.posts.common.PostViewModel

internal class PostCardDisposeEffect(
    private val viewModel: PostViewModel,
    private val post: Post
) :
    DisposableEffectResult {
    override fun dispose() {
        // Uses the post captured at construction.
        viewModel.onItemDisappeared(post)
    }
}
