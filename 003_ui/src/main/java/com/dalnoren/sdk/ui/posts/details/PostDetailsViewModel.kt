/*
 * Drives the post detail screen through one UiState flow that merges the locally stored post,
 * whether the viewer's own content is locked, and comment count changes announced on the app event
 * bus. Construction starts three collectors: the local post, the user profile and the event bus.
 * It then reports the screen as displayed. Network fetches run from onResume, refresh and edit or
 * pin events. A successful fetchPost never writes the post itself, so the post shown is only what
 * getLocalItemFlow emits. Back navigation is held by an unsaved draft dialog, and the private Post
 * extensions at the end adjust counts locally.
 */
package com.dalnoren.sdk.ui.posts.details

import androidx.compose.runtime.Immutable
import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.model.Profile
import com.dalnoren.sdk.domain.model.ProfileState
import com.dalnoren.sdk.domain.model.RefreshContentEvent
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
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.mapNotNull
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
            // Emissions that are not a Profile are dropped, leaving isLockedOwnContent at its last
            // value; collectLatest abandons an older profile's update when a newer one arrives.
            currentUserProfile
                .mapNotNull { if (it is Profile) it else null }
                .collectLatest { profile ->
                    val isLoggedIn = isLoggedIn()
                    _state.update {
                        // Locked only when the state is an Account, isLoggedIn is false and the
                        // account's profileId equals the emitted profile's id; for example "p1"
                        // and "p1" while logged out gives true, which blocks comment creation.
                        val newIsLockedOwnContent = with(currentUserProfile.value) {
                            this is ProfileState.Account &&
                                    !isLoggedIn &&
                                    account.profileId == profile.id
                        }
                        it.copy(
                            isLockedOwnContent = newIsLockedOwnContent,
                            post = it.post?.withCommentsCreationRestriction(
                                isRestrictedByLockedAccount = newIsLockedOwnContent
                            )
                        )
                    }
                }
        }

        viewModelScope.launch {
            // Refetches are launched in separate coroutines so a slow network call does not stall
            // collection of later events.
            eventRepository.eventsFlow.collect { event ->
                when (event) {
                    is RefreshContentEvent.Post.Create -> {
                        // Post create events for other posts are ignored here.
                        if (event.itemId == postId) {
                            trackerRepository.trackPostCommentCreated()
                        }
                    }

                    RefreshContentEvent.Post.Edit -> {
                        viewModelScope.launch {
                            fetchPost(incrementViewCount = false)
                        }
                    }

                    RefreshContentEvent.Post.Pin -> {
                        viewModelScope.launch {
                            fetchPost(incrementViewCount = false)
                        }
                    }

                    RefreshContentEvent.Post.Delete -> {
                        navigateUp()
                    }

                    is RefreshContentEvent.Comment.Create -> {
                        // The comment count is adjusted in place instead of refetching; with no
                        // post loaded it stays null.
                        val newPost = _state.value.post?.withComment()
                        _state.update { it.copy(post = newPost) }
                    }

                    RefreshContentEvent.Comment.PinChange -> {
                        viewModelScope.launch {
                            fetchPost(incrementViewCount = false)
                        }
                    }

                    RefreshContentEvent.Comment.Delete -> {
                        val newPost = _state.value.post?.withoutComment()
                        _state.update { it.copy(post = newPost) }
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
            postId = postId,
            hasVideo = hasVideo,
            incrementViewCount = incrementViewCount,
        )
        _state.update {
            it.copy(isLoading = false)
        }
        // The opening is tracked only once, on the first fetch
        if (!hasFetched) {
            trackerRepository.trackPostOpened(
                isSuccess = octopusResult.isSuccess,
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

/**
 * Example: with 9 comments and a limit of 10 the count becomes 10, and since 10 is not below 10
 * both creation flags turn false.
 */
private fun Post.withComment(): Post {
    val newNumberOfComments = this.commentsCount + 1
    return this.copy(
        commentsMetadata = this.commentsMetadata.copy(numberOfComments = newNumberOfComments),
        canCreateChildren = newNumberOfComments < maxNumberOfComments,
        canComment = newNumberOfComments < maxNumberOfComments,
    )
}

private fun Post.withoutComment(): Post {
    // Clamped at zero, so a delete seen when the count is already 0 keeps it at 0 instead of -1,
    // and dropping back below the limit re-enables both creation flags.
    val newNumberOfComments = max(0, this.commentsCount - 1)
    return this.copy(
        commentsMetadata = this.commentsMetadata.copy(numberOfComments = newNumberOfComments),
        canCreateChildren = newNumberOfComments < maxNumberOfComments,
        canComment = newNumberOfComments < maxNumberOfComments,
    )
}
