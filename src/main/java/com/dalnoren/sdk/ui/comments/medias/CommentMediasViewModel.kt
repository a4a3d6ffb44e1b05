/*
 * Feeds a comment's media into the shared media view model. From construction onward it follows
 * the locally stored comment and pushes its media list on every emission, until viewModelScope is
 * cancelled.
 */
package com.dalnoren.sdk.ui.comments.medias

import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.repository.CommentRepository
import com.dalnoren.sdk.ui.common.medias.MediasViewModel
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.launch

internal class CommentMediasViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    private val commentRepository: CommentRepository,
    private val commentId: String,
) : MediasViewModel(commonParameters) {
    init {
        viewModelScope.launch {
            commentRepository.getLocalItemFlow(commentId).collect {
                // A missing comment sends null media to setMedias.
                setMedias(it?.medias)
            }
        }
    }
}
