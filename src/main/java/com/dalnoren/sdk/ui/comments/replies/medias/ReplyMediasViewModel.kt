/*
 * Keeps the shared media view model in step with the locally stored reply. On creation it collects
 * that reply's local flow and passes each emission's media to setMedias.
 */
package com.dalnoren.sdk.ui.comments.replies.medias

import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.repository.ReplyRepository
import com.dalnoren.sdk.ui.common.medias.MediasViewModel
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.launch

internal class ReplyMediasViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    private val replyRepository: ReplyRepository,
    private val replyId: String,
) : MediasViewModel(commonParameters) {

    init {
        // Runs in viewModelScope, so collection ends when the view model is cleared.
        viewModelScope.launch {
            replyRepository.getLocalItemFlow(replyId)
                .collect { reply ->
                    setMedias(medias = reply?.medias)
                }
        }
    }
}
