/*
 * Adapts the shared item view model to comments shown under a post. Translation toggling and
 * reactions come from the base class unchanged; only the reply tap is changed here.
 */
package com.dalnoren.sdk.ui.posts.list

import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.repository.TranslationRepository
import com.dalnoren.sdk.domain.usecase.SetReactionUseCase
import com.dalnoren.sdk.domain.usecase.ToggleTranslationUseCase
import com.dalnoren.sdk.ui.common.viewmodel.OctopusItemViewModel
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel

internal class PostCommentViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    translationRepository: TranslationRepository,
    toggleTranslation: ToggleTranslationUseCase,
    setReaction: SetReactionUseCase,
) : OctopusItemViewModel<Comment>(
    commonParameters,
    translationRepository,
    toggleTranslation,
    setReaction,
) {
    /**
     * Runs the base handling first, then opens the comment's detail screen in reply mode with the
     * keyboard requested, so the user can start typing a reply at once.
     */
    override fun onReplyButtonClicked(comment: Comment) {
        super.onReplyButtonClicked(comment)
        navigateToCommentDetails(comment, focusReplyInputField = true)
    }
}
