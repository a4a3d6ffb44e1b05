/*
 * Drives the post detail screen through one UiState flow that merges the locally stored post and
 * comment count changes announced on the app event bus. Construction starts two collectors: the
 * local post and the event bus. It then reports the screen as displayed. Network fetches run from
 * onResume and refresh. A successful fetchPost never writes the post itself, so the post shown is only what
 * getLocalItemFlow emits. Back navigation is held by an unsaved draft dialog, and the private Post
 * extensions at the end adjust counts locally.
 */
package com.dalnoren.sdk.ui.posts.details

import androidx.compose.runtime.Immutable
import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.model.TrackerEvent
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.PostRepository
import com.dalnoren.sdk.domain.repository.TranslationRepository
import com.dalnoren.sdk.domain.usecase.PollVoteUseCase
import com.dalnoren.sdk.domain.usecase.SetReactionUseCase
import com.dalnoren.sdk.domain.usecase.ToggleTranslationUseCase
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import com.dalnoren.sdk.ui.posts.common.PostViewModel
import kotlin.math.max
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * origin and hasFeaturedComment are read only when building the one-time post opened tracking
 * event.
 */
internal class PostDetailsViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    translationRepository: TranslationRepository,
    toggleTranslationUseCase: ToggleTranslationUseCase,
    setReactionUseCase: SetReactionUseCase,
    pollVoteUseCase: PollVoteUseCase,
    private val postRepository: PostRepository,
    private val postId: String,
    private val origin: OctopusDestination.Origin,
    private val hasFeaturedComment: Boolean,
) : PostViewModel(
    commonParameters = commonParameters,
    translationRepository = translationRepository,
    toggleTranslationUseCase = toggleTranslationUseCase,
    setReactionUseCase = setReactionUseCase,
    pollVoteUseCase = pollVoteUseCase,
) {

    /**
     * isLoading starts true and becomes false after the first fetchPost returns, whatever its
     * result.
     */
    @Immutable
    internal data class UiState(
        val post: Post? = null,
        val isLoading: Boolean = true,
        val isRefreshing: Boolean = false,
        val draftComment: Comment.Draft? = null,
        val showUnsavedChangesDialog: Boolean = false,
        val isContentUnavailable: Boolean = false,
        val isLockedOwnContent: Boolean = false,
    ) {
        /**
         * A draft without content, or no draft at all, counts as no unsaved changes, so onBack
         * navigates straight away.
         */
        val hasUnsavedChanges: Boolean
            get() = draftComment?.hasContent ?: false

        /**
         * Before the post arrives, creating a comment is allowed unless own content is locked;
         * once it arrives, the post's canCreateChildren decides.
         */
        val canCreateComment: Boolean
            get() = !isLockedOwnContent && (post == null || post.canCreateChildren)
    }

    private val _state = MutableStateFlow(UiState())
    val state = _state.asStateFlow()

    /**
     * Set at the end of every fetchPost, so only the first fetch is tracked, even if that fetch
     * failed.
     */
    private var hasFetched = false

    init {
        viewModelScope.launch {
            // Each emission replaces the post wholesale, so local count changes and the lock
            // restriction last only until the next emission.
            postRepository.getLocalItemFlow(postId).collect { post ->
                _state.update { it.copy(post = post) }
            }
        }

        viewModelScope.launch {
            // Only the events of this post count: another post's deletion must not close it.
            eventRepository.eventsFlow.collect { event ->
                when (event) {
                    is OctopusEvent.PostDeleted -> {
                        if (event.postId == postId) navigateUp()
                    }

                    is OctopusEvent.CommentCreated -> {
                        // The comment count is adjusted in place instead of refetching; with no
                        // post loaded it stays null.
                        if (event.postId == postId) {
                            val newPost = _state.value.post?.withComment()
                            _state.update { it.copy(post = newPost) }
                        }
                    }

                    is OctopusEvent.CommentDeleted -> {
                        if (event.postId == postId) {
                            val newPost = _state.value.post?.withoutComment()
                            _state.update { it.copy(post = newPost) }
                        }
                    }

                    else -> {}
                }
            }
        }

        viewModelScope.launch {
            // Emitted once per ViewModel instance, not on every resume.
            eventRepository.emitEvent(OctopusEvent.ScreenDisplayed.PostDetail(postId))
        }
    }

    fun onResume() {
        viewModelScope.launch {
            // Only this path increments the view count, so every resume counts as a view, while
            // refresh and event-driven refetches pass false.
            fetchPost(incrementViewCount = true)
        }
    }

    fun onPause() {}

    fun onBack() {
        // forcedBack skips the dialog even when a draft has content.
        if (!forcedBack && _state.value.hasUnsavedChanges) {
            _state.update {
                it.copy(showUnsavedChangesDialog = true)
            }
        } else {
            navigateUp()
        }
    }

    /**
     * isRefreshing is cleared once fetchPost returns, whether the result was success or failure.
     */
    fun refresh() {
        viewModelScope.launch {
            _state.update {
                it.copy(isRefreshing = true)
            }
            fetchPost(incrementViewCount = false)
            _state.update {
                it.copy(isRefreshing = false)
            }
        }
    }

    fun updateDraftComment(comment: Comment.Draft) {
        _state.update {
            it.copy(draftComment = comment)
        }
    }

    /**
     * Passing true closes the dialog and then leaves the screen, discarding the draft.
     */
    fun dismissUnsavedChangesDialog(navigateUp: Boolean) {
        _state.update {
            it.copy(showUnsavedChangesDialog = false)
        }
        if (navigateUp) navigateUp()
    }

    internal suspend fun fetchCounters() = postRepository.fetchCounters(postId)

    private suspend fun fetchPost(incrementViewCount: Boolean = false) {
        // Null until a post has been loaded, so the first fetch sends no video hint.
        val hasVideo = _state.value.post?.hasVideo
        val octopusResult = postRepository.fetchItem(
            itemId = postId,
            hasVideo = hasVideo,
            incrementViewCount = incrementViewCount,
        )
        _state.update {
            it.copy(isLoading = false)
        }
        // The opening is tracked only once, on the first fetch
        if (!hasFetched) {
            trackerRepository.trackPostOpened(
                success = octopusResult.isSuccess(),
                origin = when (origin) {
                    OctopusDestination.Origin.CLIENT_APP -> TrackerEvent.PostOpened.Origin.ClientApp
                    OctopusDestination.Origin.SDK -> TrackerEvent.PostOpened.Origin.Sdk(containsFeaturedComment = hasFeaturedComment)
                }
            )
        }
        when (octopusResult) {
            is OctopusResult.Failure.ContentUnavailable -> {
                // Content unavailable clears the post and the lock flag so the screen shows the
                // unavailable state instead.
                _state.update {
                    it.copy(post = null, isContentUnavailable = true, isLockedOwnContent = false)
                }
            }

            is OctopusResult.Failure -> showError(octopusResult)
            is OctopusResult.Success -> {}
        }
        // Set only after tracking, so the check above sees false exactly once.
        hasFetched = true
    }
}

private fun Post.withComment(): Post = copy(commentCount = commentCount + 1)

// Clamped at zero, so a delete seen when the count is already 0 keeps it at 0 instead of -1.
private fun Post.withoutComment(): Post = copy(commentCount = max(0, commentCount - 1))
