/*
 * Drives a paged feed screen by keeping one UiState flow that the UI observes: posts, loading and
 * refreshing flags, the next-page cursor, a scroll request and an error. Posts for feedId arrive
 * from the repository's local flow. reload and loadNextPage start network fetches through
 * loadFeed, which writes the page cursor and error back into the same state. Side coroutines drop
 * reported posts, refetch counters when the signed-in user changes, and batch visible posts into
 * debounced view increments. Taps become navigation to post details, except for moderated posts.
 */
package com.dalnoren.sdk.ui.posts.list

import androidx.compose.runtime.Immutable
import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.model.Status
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.PostRepository
import com.dalnoren.sdk.domain.repository.TranslationRepository
import com.dalnoren.sdk.domain.usecase.PollVoteUseCase
import com.dalnoren.sdk.domain.usecase.SetReactionUseCase
import com.dalnoren.sdk.domain.usecase.ToggleTranslationUseCase
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.common.UiText
import com.dalnoren.sdk.ui.common.errorText
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import com.dalnoren.sdk.ui.posts.common.PostViewModel
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal open class PostsListViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    private val postRepository: PostRepository,
    translationRepository: TranslationRepository,
    toggleTranslationUseCase: ToggleTranslationUseCase,
    setReactionUseCase: SetReactionUseCase,
    pollVoteUseCase: PollVoteUseCase,
    protected val feedId: String,
    private val pagesSize: Int? = 20
) : PostViewModel(
    commonParameters,
    translationRepository,
    toggleTranslationUseCase = toggleTranslationUseCase,
    setReactionUseCase = setReactionUseCase,
    pollVoteUseCase = pollVoteUseCase
) {

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()
    /**
     * A plain flag that lets only one next-page load run at a time. It is set before the coroutine
     * starts and cleared after loadFeed returns.
     */
    private var isLoadingNextPosts = false
    /**
     * Posts now on screen. Every appear or disappear replaces the set, and the debounced collector
     * below only sees a set that has stayed unchanged for half a second.
     */
    private val postsToTrackViews = MutableStateFlow(emptySet<Post>())


    init {

        viewModelScope.launch {
            eventRepository.eventsFlow.collect { event ->
                if (event is OctopusEvent.ContentReported) {
                    // Removes the reported post from the shown list by id without waiting for any
                    // refetch.
                    _state.update { it.copy(posts = it.posts.filterNot { post -> post.id == event.contentId }) }
                }
            }
        }

        viewModelScope.launch {
            // Mapping to the id means profile updates that keep the same user do not trigger a
            // refetch.
            currentUserProfile.map { it?.userId }
                .distinctUntilChanged()
                .drop(1) // skip the current value, only react to later changes
                .collect { userId ->
                    if (userId != null) {
                        // A null id (no user) does nothing. A new signed-in user refetches
                        // counters for the posts currently held in state.
                        postRepository.fetchCounters(_state.value.posts, false)
                    }
                }
        }

        viewModelScope.launch {
            // If post A appears and post B appears 0.3 s later, a single view increment for [A, B]
            // follows once the set has been quiet for 0.5 s. Each emission sends the whole set, so
            // posts that are still visible go out again with later changes.
            postsToTrackViews.debounce(.5.seconds).collect { postRepository.fetchCounters(it, incrementViewCount = true) }
        }

        // Sets loading before the local collector and reload start, so the UI shows loading until
        // the first local emission or fetch result.
        _state.update { it.copy(isLoading = true, nextPageCursor = null, error = null) }
        viewModelScope.launch {
            // The user value is combined in but not read. Each profile emission only republishes
            // the latest posts. Every emission also clears isLoading, so local posts can end
            // loading before the network answers.
            postRepository.getLocalItemsFlow(feedId).combine(
                currentUserProfile
            ) { posts, user -> posts to user }.collect { (posts, user) ->
                _state.update { it.copy(posts = posts, isLoading = false) }
            }
        }

        reload()
    }

    fun onResume() {
        viewModelScope.launch { postRepository.fetchCounters(_state.value.posts, false) }
    }

    fun onPause() {}

    /**
     * showRefreshing chooses between the pull-to-refresh indicator and full loading. Clearing the
     * cursor makes hasMorePosts false until the fetch returns a new one.
     */
    fun reload(showRefreshing: Boolean = false) {
        viewModelScope.launch {
            _state.update {
                it.copy(isLoading = !showRefreshing, isRefreshing = showRefreshing, nextPageCursor = null)
            }
            loadFeed(scrollToTop = true)
        }
    }


    fun loadNextPage() {
        if (isLoadingNextPosts) return
        // A null cursor means the last page was reached or the first page has not loaded yet, so
        // no request is made.
        val pageCursor = _state.value.nextPageCursor ?: return
        isLoadingNextPosts = true
        viewModelScope.launch {
            loadFeed(pageCursor)
            isLoadingNextPosts = false
        }
    }


    /**
     * Adding and removing depend on Post equality, so an equal post already in the set is not
     * added twice.
     */
    override fun onItemAppeared(item: Post) = postsToTrackViews.update { it + item }
    override fun onItemDisappeared(item: Post) = postsToTrackViews.update { it - item }


    /************************************************************************************/
    // Private Methods
    /************************************************************************************/

    private suspend fun loadFeed(pageCursor: String? = null, scrollToTop: Boolean = false) {
        // With an empty feedId no request is made and the state is left as it was.
        if (feedId.isEmpty()) return

        when (val result = postRepository.fetchItems(feedId, pagesSize, pageCursor)) {
            is OctopusResult.Success -> {
                val feed = result.data

                // posts is replaced by feed.items.first() rather than having the new page
                // appended. The repository's result is taken as the whole list, and scrollToTop is
                // true only when loadFeed was called from reload.
                _state.update {
                    it.copy(
                        posts = feed.items.first(),
                        isLoading = false,
                        isRefreshing = false,
                        nextPageCursor = feed.nextPageCursor,
                        scrollToTop = scrollToTop,
                        error = null
                    )
                }
            }

            is OctopusResult.Failure -> {
                delay(.2.seconds)
                // The error is stored in state for inline display and also passed to showError.
                _state.update { it.copy(isLoading = false, isRefreshing = false, error = result.errorText) }
                showError(result)
            }
        }
    }

    /************************************************************************************/
    // Event Handlers
    /************************************************************************************/

    fun resetScrollToTop() = _state.update { it.copy(scrollToTop = false) }

    /**
     * The click event is emitted in its own coroutine, so navigation does not wait for it.
     */
    fun onPostClicked(post: Post, source: OctopusEvent.PostClicked.Source) {
        viewModelScope.launch {
            eventRepository.emitEvent(OctopusEvent.PostClicked(post.id, source))
        }
        navigateToPostDetails(post)
    }

    fun onCommentButtonClicked(post: Post, focusInputField: Boolean) {
        // The base handler runs first. Then details open scrolled to the latest comment, and
        // focusInputField decides whether the comment input gets focus.
        super.onCommentClicked(post)
        navigateToPostDetails(post, scrollToLatestComment = true, focusCommentInputField = focusInputField)
    }

    private fun navigateToPostDetails(post: Post, scrollToLatestComment: Boolean = false, focusCommentInputField: Boolean = false) {
        // Moderated posts never open details. The click event and super.onCommentClicked still run
        // before this check.
        if (post.status is Status.Moderated) return
        navigateTo(
            OctopusDestination.PostDetails(
                postId = post.id,
                scrollToLatestComment = scrollToLatestComment,
                focusCommentInputField = focusCommentInputField,
                origin = OctopusDestination.Origin.SDK,
                hasFeaturedComment = post.featuredComment != null,
            )
        )
    }


    @Immutable
    data class UiState(
        val posts: List<Post> = emptyList(),
        val isLoading: Boolean = true,
        val isRefreshing: Boolean = false,
        val nextPageCursor: String? = null,
        val scrollToTop: Boolean = false,
        val error: UiText? = null,
    ) {
        /**
         * Computed per instance, so each copy recomputes it. With a null cursor it is false, the
         * same case in which loadNextPage returns early.
         */
        val hasMorePosts: Boolean = nextPageCursor != null
    }
}
