/*
 * Feeds the common media viewer from the locally stored copy of a single post, so the viewer
 * follows later changes to that post.
 */
package com.dalnoren.sdk.ui.posts.medias

import androidx.lifecycle.viewModelScope

import com.dalnoren.sdk.domain.repository.PostRepository
import com.dalnoren.sdk.ui.common.medias.MediasViewModel
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel

import kotlinx.coroutines.launch

internal class PostMediasViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    private val postRepository: PostRepository,
    private val postId: String,
) : MediasViewModel(
    commonParameters,
) {
    /**
     * Collects for the view model's lifetime, resending the post's media on every emission; a post
     * missing locally sends null.
     */
    init {
        viewModelScope.launch {
            postRepository
                .getLocalItemFlow(postId)
                .collect { post ->
                    setMedias(post?.medias)
                }
        }
    }
}
