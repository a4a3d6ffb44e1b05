/*
 * Shows a list of items built from two feeds. The ascending feed is loaded page by page through
 * cursors, and the descending feed is polled for the newest items while the list sits at the
 * bottom. Fetch results and the repository's local item flows both write into one UiState, which
 * merges the two lists and turns a scroll target into an index. The isFetching flag stops the
 * local collectors from writing while a fetch is in progress. Visibility callbacks collect item
 * ids whose counters are refreshed in debounced batches.
 */
package com.dalnoren.sdk.ui.common.viewmodel

import androidx.compose.runtime.Immutable
import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.Feed
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.model.Status
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.OctopusItemRepository
import com.dalnoren.sdk.domain.repository.TranslationRepository
import com.dalnoren.sdk.domain.usecase.SetReactionUseCase
import com.dalnoren.sdk.domain.usecase.ToggleTranslationUseCase
import com.dalnoren.sdk.ui.common.UiText
import com.dalnoren.sdk.ui.common.errorText
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlin.time.Duration.Companion.seconds

@Suppress("TooManyFunctions")
internal abstract class OctopusItemsListViewModel<T : OctopusItem>(
    commonParameters: OctopusViewModel.CommonParameters,
    private val itemRepository: OctopusItemRepository<T, *, *>,
    translationRepository: TranslationRepository,
    toggleTranslation: ToggleTranslationUseCase,
    setReaction: SetReactionUseCase,
    val feeds: OctopusItem.Feeds,
    val scrollToLatest: Boolean = false,
    val scrollToId: String? = null,
    private val pagesSize: Int?,
) : OctopusItemViewModel<T>(
    commonParameters,
    translationRepository,
    toggleTranslation,
    setReaction,
) {
    /**
     * The only place list data is written; the UI reads it through state.
     */
    private val _state = MutableStateFlow(UiState<T>())
    val state: StateFlow<UiState<T>> = _state.asStateFlow()

    /**
     * Holds the cursor for the next load-more. It is only overwritten by non-empty cursors and is
     * reset to null when a fetch fails.
     */
    private var nextPageCursor: String? = null
    /**
     * Stays null until the first fetch finishes. Load-more runs only when this is true, and the
     * poller skips its tick when this is true.
     */
    private var hasMoreItems: Boolean? = null

    /**
     * Records that the list was last at the bottom, so onResume can restart polling after onPause
     * stopped it.
     */
    private var autoFetchLatest: Boolean = false
    private var autoFetchLatestJob: Job? = null

    /**
     * Ids of the items now on screen; being a set, an item that appears twice is queued once.
     */
    private val itemsToFetch: MutableStateFlow<Set<String>> = MutableStateFlow(emptySet())
    private var ascendingCollectionJob: Job? = null
    private var descendingCollectionJob: Job? = null

    /**
     * Set at the start of a fetch and cleared in handleFetchSuccess or handleFetchFailure; while
     * it is set, the local-flow collectors drop their emissions.
     */
    private var isFetching = false
    /**
     * Keeps a second load-more from starting while a page request is still in flight.
     */
    private var isLoadingMore = false
    private var isScrolledToBottom = false

    init {
        // Refresh the counters of the visible items once the visible set settles
        viewModelScope.launch {
            itemsToFetch
                .debounce(0.5.seconds)
                .collect { itemIds ->
                    if (itemIds.isEmpty()) return@collect

                    itemRepository.fetchCounters(itemIds.toList())

                    // Removes only the ids just fetched. For example, if the set was {a, b} and c
                    // appeared during the call, {c} remains and is fetched after the next
                    // debounce.
                    itemsToFetch.update { it - itemIds }
                }
        }

        viewModelScope.launch {
            eventRepository.eventsFlow.collect { event ->
                when (event) {
                    is OctopusEvent.ProfileModified -> {
                        // Refetches every item currently in the merged list.
                        itemRepository.fetchItems(_state.value.items.map { it.id })
                    }

                    else -> Unit
                }
            }
        }

        viewModelScope.launch {
            if (scrollToLatest) {
                // The initial load picks one strategy: load all pages and scroll to the end, load
                // all pages and scroll to one item, or load only the first page.
                fetchAllItems(scrollTo = ScrollTo.Latest)
            } else if (scrollToId != null) {
                fetchAllItems(scrollTo = ScrollTo.Item(scrollToId))
            } else {
                fetchPaginatedItems(null)
            }

            // Runs after success or failure, because both handlers return normally.
            _state.update { it.copy(isLoading = false) }
        }

        // The collectors start at once, but they write nothing until the first fetch clears
        // isFetching.
        startCollectingItems(feeds)
    }

    fun refresh() {
        viewModelScope.launch {
            _state.update { it.copy(isRefreshing = true) }
            // A null cursor reloads the first page.
            fetchPaginatedItems(null)
            _state.update { it.copy(isRefreshing = false) }
        }
    }

    fun scrollToLatestItem() {
        viewModelScope.launch {
            // Continues from the stored cursor. It uses pages of 100 when more pages remain and 5
            // otherwise.
            fetchAllItems(nextPageCursor, pagesSize = if (hasMoreItems == true) 100 else 5, scrollTo = ScrollTo.Latest)
        }
    }

    fun resetScrollTo() {
        // Clears the one-shot target after the UI has applied it; otherwise scrollToIndex keeps
        // resolving to it.
        _state.update { it.copy(scrollTo = null) }
    }

    fun onResume() {
        if (autoFetchLatest) {
            startAutoFetchLatest()
        }
    }

    fun onPause() {
        stopAutoFetchLatest()
    }

    override fun onItemAppeared(item: T) {
        super.onItemAppeared(item)
        itemsToFetch.update { it + item.id }
    }

    override fun onItemDisappeared(item: T) {
        super.onItemDisappeared(item)
        itemsToFetch.update { it - item.id }
    }

    fun onLoadMoreVisible() {
        viewModelScope.launch {
            // No suspension happens between this check and setting the flag, so two calls on the
            // main dispatcher cannot both pass it.
            if (hasMoreItems == true && !isLoadingMore) {
                isLoadingMore = true
                fetchPaginatedItems(nextPageCursor)
                isLoadingMore = false
            }
        }
    }

    fun onScrolledToBottomChanged(isScrolledToBottom: Boolean) {
        // Stored at once, so the poller's choice of scroll target sees the newest value.
        this.isScrolledToBottom = isScrolledToBottom

        viewModelScope.launch {
            if (isScrolledToBottom) {
                // Polling starts only on the change to the bottom; startAutoFetchLatest also
                // ignores a call while a job exists.
                if (autoFetchLatest.not()) {
                    autoFetchLatest = true
                    startAutoFetchLatest()
                }
            } else {
                autoFetchLatest = false
                stopAutoFetchLatest()
            }
        }
    }

    // Fetches page after page until the feed returns no next cursor
    private suspend fun fetchAllItems(pageCursor: String? = null, pagesSize: Int? = 100, scrollTo: ScrollTo) {
        // Without an ascending feed nothing is loaded, and isFetching is never set.
        val feedId = feeds.ascendingId ?: return

        isFetching = true

        var res = itemRepository.fetchItems(feedId, pagesSize, pageCursor)

        var feed = when (res) {
            is OctopusResult.Success -> res.feed
            is OctopusResult.Failure -> {
                handleFetchFailure(res, scrollTo)
                return
            }
        }

        var currentPageCursor = feed.nextPageCursor

        while (currentPageCursor != null) {
            // An empty cursor keeps the loop going but is never kept as the load-more cursor.
            if (currentPageCursor.isNotEmpty()) {
                nextPageCursor = currentPageCursor
            }
            res = itemRepository.fetchItems(feedId, pagesSize, currentPageCursor)
            feed = when (res) {
                is OctopusResult.Success -> res.feed
                is OctopusResult.Failure -> {
                    // A failure on a later page still applies the scroll target, through
                    // handleFetchFailure.
                    handleFetchFailure(res, scrollTo)
                    return
                }
            }

            currentPageCursor = feed.nextPageCursor
        }

        // Only the last page's feed is handed on, along with its cursor and hasMoreItems.
        handleFetchSuccess(feed, scrollTo)
    }

    private suspend fun fetchPaginatedItems(pageCursor: String?) {
        val feedId = feeds.ascendingId ?: return

        isFetching = true

        val res = itemRepository.fetchItems(feedId, pagesSize, pageCursor)

        val feed = when (res) {
            is OctopusResult.Success -> res.feed
            is OctopusResult.Failure -> {
                handleFetchFailure(res)
                return
            }
        }

        handleFetchSuccess(feed)
    }

    private suspend fun handleFetchSuccess(feed: Feed<T>, scrollTo: ScrollTo? = null) {
        hasMoreItems = feed.hasMoreItems
        // A null or empty cursor leaves the previous cursor in place instead of clearing it.
        feed.nextPageCursor
            .takeIf { it.isNullOrEmpty().not() }
            ?.let { nextPageCursor = it }

        _state.update {
            it.copy(
                ascendingItems = feed.items.first(),
                hasMoreItems = feed.hasMoreItems,
                scrollTo = scrollTo,
                error = null,
            )
        }

        // Cleared only after the fetched items are in state, so a collector cannot overwrite them
        // first.
        isFetching = false
    }

    private fun handleFetchFailure(result: OctopusResult.Failure<*>, scrollTo: ScrollTo? = null) {
        // After a failure load-more stops until a later fetch succeeds.
        hasMoreItems = false
        nextPageCursor = null

        _state.update {
            it.copy(
                hasMoreItems = false,
                scrollTo = scrollTo,
                // Only surface the error as a full-screen state when nothing is displayed yet
                error = result.errorText.takeIf { _ -> it.items.isEmpty() },
            )
        }

        isFetching = false

        // The failure is also passed to showError, whether or not a full-screen error was set.
        showError(result)
    }

    // Polls the descending feed for the latest items while the list is scrolled to the bottom
    private fun startAutoFetchLatest() {
        val feedId = feeds.descendingId ?: return

        // Keeps one poller at most.
        if (autoFetchLatestJob != null) return

        autoFetchLatestJob = viewModelScope.launch {
            while (isActive) {
                // The wait comes first, so the first poll happens five seconds after polling
                // starts.
                delay(5.seconds)

                if (isFetching) {
                    continue
                }

                // While ascending pages remain, the list is not at the real end of the feed, so
                // newest items are not appended.
                if (hasMoreItems == true) {
                    continue
                }

                // Asks for the ten newest items; a failure is ignored and retried on the next
                // tick.
                val res = itemRepository.fetchItems(feedId, 10)

                if (res is OctopusResult.Success) {
                    val feed = res.feed

                    _state.update {
                        it.copy(
                            descendingItems = feed.items.first(),
                            scrollTo = if (isScrolledToBottom) ScrollTo.Latest else null,
                        )
                    }
                }
            }
        }
    }

    private fun stopAutoFetchLatest() {
        autoFetchLatestJob?.cancel()
        // Set to null so a later startAutoFetchLatest can launch a new job.
        autoFetchLatestJob = null
    }

    private fun startCollectingItems(feeds: OctopusItem.Feeds) {
        ascendingCollectionJob = feeds.ascendingId?.let { feedId ->
            viewModelScope.launch {
                itemRepository.getLocalItemsFlow(feedId).collect { items ->
                    if (!isFetching) {
                        _state.update { it.copy(ascendingItems = items) }
                    }
                }
            }
        }

        descendingCollectionJob = feeds.descendingId?.let { feedId ->
            viewModelScope.launch {
                itemRepository.getLocalItemsFlow(feedId).collect { items ->
                    if (!isFetching) {
                        _state.update { it.copy(descendingItems = items) }
                    }
                }
            }
        }
    }

    private fun stopCollectingItems() {
        ascendingCollectionJob?.cancel()
        ascendingCollectionJob = null

        descendingCollectionJob?.cancel()
        descendingCollectionJob = null
    }

    override fun onCleared() {
        // Stops the collectors and the poller before the base class clears its own state.
        stopCollectingItems()
        stopAutoFetchLatest()

        super.onCleared()
    }

    @Immutable
    data class UiState<T : OctopusItem>(
        val ascendingItems: List<T> = emptyList(),
        val descendingItems: List<T> = emptyList(),
        val isLoading: Boolean = true,
        val isRefreshing: Boolean = false,
        val hasMoreItems: Boolean = true,
        val scrollTo: ScrollTo? = null,
        val error: UiText? = null,
    ) {
        /**
         * Ascending items come first, then the descending items reversed into ascending order.
         * distinctBy keeps the first copy, so ascending [a, b, c] and descending [e, d, c] give a,
         * b, c, d, e. Moderated items are removed after the duplicates.
         */
        val items: List<T> = (ascendingItems + descendingItems.reversed())
            .distinctBy { it.id }
            .filter { it.status !is Status.Moderated }

        /**
         * For Item, a missing id gives -1, which becomes null. For Latest, an empty list gives -1,
         * which also becomes null.
         */
        val scrollToIndex: Int? = when (scrollTo) {
            is ScrollTo.Item -> items.indexOfFirst { it.id == scrollTo.id }
                .takeIf { it >= 0 }

            is ScrollTo.Latest -> items.lastIndex.takeIf { it >= 0 }
            else -> null
        }
    }

    /**
     * The repository types its results loosely (OctopusResult<*, *>); a feed fetch yields a Feed of
     * this list's items.
     */
    @Suppress("UNCHECKED_CAST")
    private val OctopusResult.Success<*>.feed: Feed<T>
        get() = data as Feed<T>
}
