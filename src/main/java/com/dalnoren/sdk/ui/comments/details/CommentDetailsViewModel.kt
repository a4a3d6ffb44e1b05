/*
 * Holds the screen state for a single comment's detail view and keeps it in sync from several
 * sources. The init block starts three coroutines: the locally stored comment, profile-modified
 * events, and a one-off screen-displayed event. onResume and refresh
 * call fetchComment, which asks the repository to fetch the comment; the refreshed copy is
 * expected to come back through the local flow rather than being written directly. Back navigation
 * is held by an unsaved-changes dialog while the reply draft has content.
 */
package com.dalnoren.sdk.ui.comments.details

import androidx.compose.runtime.Immutable
import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.CommentRepository
import com.dalnoren.sdk.domain.repository.TranslationRepository
import com.dalnoren.sdk.domain.usecase.SetReactionUseCase
import com.dalnoren.sdk.domain.usecase.ToggleTranslationUseCase
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.common.viewmodel.OctopusItemViewModel
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class CommentDetailsViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    private val commentRepository: CommentRepository,
    translationRepository: TranslationRepository,
    toggleTranslationUseCase: ToggleTranslationUseCase,
    setReactionUseCase: SetReactionUseCase,
    private val commentId: String,
    private val replyId: String?
) : OctopusItemViewModel<Comment>(commonParameters, translationRepository, toggleTranslationUseCase, setReactionUseCase) {

    /**
     * Snapshot rendered by the screen. isLoading starts true and only fetchComment clears it.
     */
    @Immutable
    data class UiState(
        val comment: Comment? = null,
        val isLoading: Boolean = true,
        val isRefreshing: Boolean = false,
        val draftReply: Comment.Reply.Draft? = null,
        val showUnsavedChangesDialog: Boolean = false,
        val isContentUnavailable: Boolean = false,
        val isLockedOwnContent: Boolean = false
    ) {
        val hasUnsavedChanges: Boolean get() = this.draftReply?.hasContent ?: false
        /**
         * Elvis binds tighter than &&, so a locked user can never reply, and before any comment
         * loads replying is allowed.
         */
        val canCreateReply: Boolean get() = !isLockedOwnContent && this.comment?.canCreateChildren ?: true
    }

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    /**
     * Stays true until the first non-failing fetch. Later resumes and refreshes then fetch without
     * asking for a view increment.
     */
    private var incrementViewCount = true

    init {
        viewModelScope.launch {
            // A null emission is ignored, so a comment already shown stays on screen until
            // fetchComment marks it unavailable.
            commentRepository.getLocalItemFlow(commentId).collect { localComment ->
                if (localComment != null) {
                    _state.update { it.copy(comment = localComment) }
                }
            }
        }
        viewModelScope.launch {
            eventRepository.eventsFlow.collect { event ->
                if (event is OctopusEvent.ProfileModified) {
                    // Fetches the comment again, so an author who is the current user shows as
                    // modified; the new copy comes back through the local flow.
                    commentRepository.fetchItems(listOf(commentId))
                }
            }
        }
        viewModelScope.launch {
            eventRepository.emitEvent(OctopusEvent.ScreenDisplayed.CommentDetail(commentId))
        }
    }

    fun onResume() {
        viewModelScope.launch {
            fetchComment()
        }
    }

    fun onBack() {
        // With no draft content, or when forcedBack is set, this navigates up immediately instead
        // of asking.
        if (!forcedBack && _state.value.hasUnsavedChanges) {
            _state.update { it.copy(showUnsavedChangesDialog = true) }
        } else {
            navigateUp()
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // The spinner flag brackets the whole suspending fetch, so it clears only after
            // fetchComment returns, whatever the result.
            _state.update { it.copy(isRefreshing = true) }
            fetchComment()
            _state.update { it.copy(isRefreshing = false) }
        }
    }

    fun updateDraftReply(draftReply: Comment.Reply.Draft?) {
        _state.update { it.copy(draftReply = draftReply) }
    }

    fun dismissUnsavedChangesDialog(navigateUp: Boolean) {
        _state.update { it.copy(showUnsavedChangesDialog = false) }
        if (navigateUp) {
            navigateUp()
        }
    }

    suspend fun fetchCounters() = commentRepository.fetchCounters(commentId)

    private suspend fun fetchComment() {
        // Null when nothing is loaded yet; otherwise it passes along what the shown comment
        // reports.
        val hasVideo = _state.value.comment?.hasVideo
        val result = commentRepository.fetchItem(commentId, hasVideo, incrementViewCount)
        // Cleared before the result is checked, so a failed first load still ends the loading
        // state.
        _state.update { it.copy(isLoading = false) }
        if (result == OctopusResult.Failure.ContentUnavailable) {
            // Also clears the lock flag, so the screen shows the unavailable state rather than the
            // locked one.
            _state.update { it.copy(comment = null, isContentUnavailable = true, isLockedOwnContent = false) }
        } else if (result is OctopusResult.Failure) {
            showError(result)
        } else {
            incrementViewCount = false
        }
    }

    fun navigateToPostDetails() {
        // Does nothing while no comment is loaded, because there is no parent id to navigate to.
        val postId = _state.value.comment?.parentId ?: return
        popBackStackOrNavigateTo(OctopusDestination.PostDetails(postId = postId, origin = OctopusDestination.Origin.SDK))
    }

}
