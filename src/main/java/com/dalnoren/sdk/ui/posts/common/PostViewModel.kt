/*
 * Post view model built on the shared item view model: translation and reaction work is passed to
 * the base class, while comment clicks become events and poll votes go through a use case.
 */
package com.dalnoren.sdk.ui.posts.common

import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.TranslationRepository
import com.dalnoren.sdk.domain.usecase.PollVoteUseCase
import com.dalnoren.sdk.domain.usecase.SetReactionUseCase
import com.dalnoren.sdk.domain.usecase.ToggleTranslationUseCase
import com.dalnoren.sdk.ui.common.viewmodel.OctopusItemViewModel
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.launch

internal open class PostViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    translationRepository: TranslationRepository,
    toggleTranslationUseCase: ToggleTranslationUseCase,
    setReactionUseCase: SetReactionUseCase,
    val pollVoteUseCase: PollVoteUseCase,
) : OctopusItemViewModel<Post>(
    commonParameters = commonParameters,
    translationRepository = translationRepository,
    toggleTranslationUseCase = toggleTranslationUseCase,
    setReactionUseCase = setReactionUseCase,
) {

    fun onCommentClicked(post: Post) {
        // Launched in viewModelScope, so the emission is cancelled when the view model is cleared.
        viewModelScope.launch {
            eventRepository.emitEvent(OctopusEvent.CommentButtonClicked(post.id))
        }
    }

    fun pollVote(post: Post, answer: Post.Poll.Answer) {
        checkAuthenticated(OctopusViewModel.UserAction.Vote) {
            // Failure results are shown through showError; a Success changes nothing here.
            val result = pollVoteUseCase(post, answer)
            when (result) {
                is OctopusResult.Failure -> showError(result)
                is OctopusResult.Success -> {}
            }
            // The block yields true whatever the vote result, so checkAuthenticated sees no
            // difference between outcomes.
            true
        }
    }
}
