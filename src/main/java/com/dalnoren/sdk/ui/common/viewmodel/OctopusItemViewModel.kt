/*
 * Shared base ViewModel for screens that show OctopusItem values, covering translation display,
 * reactions, reply events and opening comment details. Translation state comes from the repository
 * as a StateFlow, so the screen can see which items show their translated text. Reaction changes
 * run only through checkAuthenticated, and failures are passed to showError. Navigation to comment
 * details navigates at once, and moderated comments are never opened.
 */
package com.dalnoren.sdk.ui.common.viewmodel

import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.model.Status
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.TranslationRepository
import com.dalnoren.sdk.domain.usecase.SetReactionUseCase
import com.dalnoren.sdk.domain.usecase.ToggleTranslationUseCase
import com.dalnoren.sdk.ui.OctopusDestination
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal open class OctopusItemViewModel<T: OctopusItem> (
    commonParameters: CommonParameters,
    translationRepository: TranslationRepository,
    val toggleTranslationUseCase: ToggleTranslationUseCase,
    val setReactionUseCase: SetReactionUseCase,
): OctopusViewModel(commonParameters) {
    /**
     * Stays active while collected and for 5 seconds after the last collector leaves, so a quick
     * configuration change does not restart the repository flow; the initial value is an empty
     * map.
     */
    val translations: StateFlow<Map<String, Boolean>> =
        translationRepository.translationsFlow
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyMap())

    /**
     * Does nothing by default; subclasses override this and onItemDisappeared to react when an
     * item enters or leaves the screen.
     */
    open fun onItemAppeared(item: T) {}

    open fun onItemDisappeared(item: T) {}

    fun toggleDisplayedTranslation(item: T) {
        // Runs in viewModelScope, so the toggle is cancelled if the ViewModel is cleared; its
        // result is ignored.
        viewModelScope.launch {
            toggleTranslationUseCase(item)
        }
    }

    fun toggleReaction(item: T, reactionKind: OctopusItem.Reaction.Kind) {
        // The reaction is changed only inside checkAuthenticated, tagged with the Reaction user
        // action.
        checkAuthenticated(OctopusViewModel.UserAction.Reaction) {
            // Tapping the reaction the user already has removes it
            val newKind: OctopusItem.Reaction.Kind? =
                if (reactionKind == item.userReaction?.kind) null
                else reactionKind
            val result = setReactionUseCase(item, newKind)
            // Only a Failure result is reported through showError; any other result gets no
            // handling here.
            if (result is OctopusResult.Failure) {
                showError(result)
            }
            true
        }
    }

    open fun onReplyButtonClicked(comment: Comment) {
        viewModelScope.launch {
            eventRepository.emitEvent(OctopusEvent.ReplyButtonClicked(commentId = comment.id))
        }
    }

    protected fun navigateToCommentDetails(
        comment: Comment,
        scrollToLatestReply: Boolean = false,
        scrollToReplyId: String? = null,
        focusReplyInputField: Boolean = false
    ) {
        // A moderated comment does not open. Each button's handler emits its own click event.
        if (comment.status is Status.Moderated) {
            return
        }
        navigateTo(
            OctopusDestination.CommentDetails(
                comment.id,
                scrollToReplyId,
                false,
                scrollToLatestReply,
                focusReplyInputField,
            )
        )
    }
}
