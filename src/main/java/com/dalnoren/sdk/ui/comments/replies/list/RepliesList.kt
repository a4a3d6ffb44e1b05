/*
 * Shows a pull-to-refresh list of replies to one comment, backed by a view model that Koin builds
 * from the comment and the optional scroll targets. The view model's state flow drives both the
 * list content and the refresh indicator. Lifecycle resume and pause events are passed on to the
 * view model. Two effects link the lazy list state to the view model: one runs when the state's
 * target index changes, and the other receives the list state once.
 */
package com.dalnoren.sdk.ui.comments.replies.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.common.viewmodel.OctopusItemsListViewModel
import com.dalnoren.sdk.ui.components.OctopusProgressIndicator
import com.dalnoren.sdk.ui.responses.ResponseCard
import com.dalnoren.sdk.ui.responses.ResponseDisplayMode
import kotlinx.coroutines.flow.distinctUntilChanged
import com.dalnoren.sdk.ui.components.OctopusContent
import com.dalnoren.sdk.ui.components.OctopusPullToRefresh
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
public fun RepliesList(
    comment: Comment,
    header: @Composable LazyItemScope.() -> Unit,
    placeHolder: @Composable LazyItemScope.() -> Unit,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    bottomPadding: Dp = 0.dp,
    scrollToLatest: Boolean = false,
    scrollToId: String? = null,
) {
    OctopusContent {
        // Each comment / scroll target combination gets its own view model instance
        val key = "repliesList_${comment.id}_${comment.repliesFeeds.id}_${scrollToLatest}_${scrollToId}"

        // The parameters are read only when the instance for this key is first created. A later
        // call with the same key returns the existing view model.
        val viewModel = koinViewModel<RepliesListViewModel>(
            parameters = { parametersOf(comment, scrollToLatest, scrollToId) },
            key = key
        )
        val state by viewModel.state.collectAsStateWithLifecycle()
        val listState = rememberLazyListState()

        LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
            viewModel.onResume()
        }
        LifecycleEventEffect(Lifecycle.Event.ON_PAUSE) {
            viewModel.onPause()
        }

        // The indicator shows while either the caller's refresh or the view model's refresh is
        // running. A pull starts both, with the caller's first.
        OctopusPullToRefresh(
            isRefreshing = isRefreshing || state.isRefreshing,
            onRefresh = {
                onRefresh()
                viewModel.refresh()
            },
            modifier = modifier,
        ) {
            RepliesListContent(
                listState = listState,
                bottomPadding = bottomPadding,
                header = header,
                state = state,
                placeHolder = placeHolder,
                viewModel = viewModel
            )
        }

        // The effect restarts only when scrollToIndex changes, and it uses the state captured in
        // the recomposition that launched it.
        LaunchedEffect(state.scrollToIndex) {
            scrollToIndexEffect(
                viewModel = viewModel,
                state = state,
                listState = listState
            )
        }

        // listState is remembered, so this effect starts once and runs for as long as the
        // composition lives.
        LaunchedEffect(listState) {
            scrollListEffect(listState, viewModel)
        }
    }
}

/**
 * The rows of the replies list: the header, one card per reply, the placeholder when there is none,
 * and, while more pages exist, a spinner whose appearance loads the next page.
 */
@Composable
internal fun RepliesListContent(
    listState: LazyListState,
    bottomPadding: Dp,
    header: @Composable LazyItemScope.() -> Unit,
    state: OctopusItemsListViewModel.UiState<Comment.Reply>,
    placeHolder: @Composable LazyItemScope.() -> Unit,
    viewModel: RepliesListViewModel,
) {
    LazyColumn(state = listState, contentPadding = PaddingValues(bottom = bottomPadding)) {
        item { header() }
        items(state.items, key = { it.id }) { reply ->
            ResponseCard(
                viewModel = viewModel,
                response = reply,
                displayMode = ResponseDisplayMode.Summary(null),
                onReplyClicked = null,
                onSeeRepliesClicked = null,
                modifier = Modifier.fillMaxWidth().padding(start = 40.dp, end = 16.dp),
            )
        }
        if (state.items.isEmpty()) {
            item { placeHolder() }
        }
        loadMoreItem(state, viewModel)
    }
}

/**
 * While [state] has more pages, a spinner row that asks [viewModel] for the next page while it shows
 * (again whenever the items change or the first load ends).
 */
internal fun <T : OctopusItem> LazyListScope.loadMoreItem(
    state: OctopusItemsListViewModel.UiState<T>,
    viewModel: OctopusItemsListViewModel<T>,
) {
    if (state.hasMoreItems && state.items.isNotEmpty()) {
        item {
            LaunchedEffect(state.items, state.isLoading) { viewModel.onLoadMoreVisible() }
            Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                OctopusProgressIndicator(modifier = Modifier.size(24.dp))
            }
        }
    }
}

/**
 * Scrolls the list to the target index of [state], if any, then clears the target so it applies
 * once. The header is the list's first row, so an item's row comes one after its index.
 */
internal suspend fun <T : OctopusItem> scrollToIndexEffect(
    viewModel: OctopusItemsListViewModel<T>,
    state: OctopusItemsListViewModel.UiState<T>,
    listState: LazyListState,
) {
    val index = state.scrollToIndex ?: return
    listState.animateScrollToItem(index + 1)
    viewModel.resetScrollTo()
}

/**
 * Tells [viewModel] whether the list is scrolled to its bottom (a list too short to scroll is), so
 * it polls for the newest items there. Only changes are forwarded.
 */
internal suspend fun scrollListEffect(listState: LazyListState, viewModel: OctopusItemsListViewModel<*>) {
    snapshotFlow { listState.canScrollForward }
        .distinctUntilChanged()
        .collect { viewModel.onScrolledToBottomChanged(!it) }
}

@Preview(showBackground = true)
@Composable
private fun RepliesListPreview() {
    OctopusTheme {
    }
}
