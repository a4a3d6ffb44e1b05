/*
 * Shows a post's comments in a pull-to-refresh lazy list, with its state collected from a view
 * model obtained through Koin. The composable forwards resume and pause, refresh, reply and
 * see-replies taps, and bottom-of-list changes to the view model. Rows are the header, then one
 * card per comment, then the placeholder only when there are no comments. A scroll effect reruns
 * each time the state's target index changes.
 */
package com.dalnoren.sdk.ui.comments.list

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.ui.comments.replies.list.loadMoreItem
import com.dalnoren.sdk.ui.comments.replies.list.scrollToIndexEffect
import com.dalnoren.sdk.ui.common.viewmodel.OctopusItemsListViewModel
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.components.OctopusContent
import com.dalnoren.sdk.ui.components.OctopusPullToRefresh
import com.dalnoren.sdk.ui.responses.ResponseCard
import com.dalnoren.sdk.ui.responses.ResponseDisplayMode
import kotlinx.coroutines.flow.distinctUntilChanged
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
public fun CommentsList(
    post: Post,
    header: (@Composable LazyItemScope.() -> Unit),
    placeHolder: (@Composable LazyItemScope.() -> Unit),
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    bottomPadding: Dp = 0.dp,
    scrollToLatest: Boolean = false,
    scrollToId: String? = null
): Unit = OctopusContent {
    // One view model per post, comments feed and scroll target
    val key = "commentsList_${post.id}_${post.commentsFeeds.id}_${scrollToLatest}_$scrollToId"
    // Koin passes the parameters only when it first creates the view model for this key, so inputs
    // left out of the key would not reach an existing instance.
    val viewModel = koinViewModel<CommentsListViewModel>(
        key = key,
        parameters = { parametersOf(post, scrollToLatest, scrollToId) }
    )

    val state by viewModel.state.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()

    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        viewModel.onResume()
    }

    LifecycleEventEffect(Lifecycle.Event.ON_PAUSE) {
        viewModel.onPause()
    }

    // The spinner shows while either the caller or the view model is refreshing, and a pull
    // triggers both refreshes.
    OctopusPullToRefresh(
        isRefreshing = isRefreshing || state.isRefreshing,
        onRefresh = { onRefresh(); viewModel.refresh() },
        modifier = modifier,
    ) {
        LazyColumn(
            state = listState,
            contentPadding = PaddingValues(bottom = bottomPadding),
        ) {
            item {
                header()
            }

            items(state.items) { comment ->
                ResponseCard(
                    viewModel = viewModel,
                    response = comment,
                    displayMode = ResponseDisplayMode.Summary(null),
                    onReplyClicked = { viewModel.onReplyButtonClicked(comment) },
                    onSeeRepliesClicked = { viewModel.onSeeRepliesClicked(comment) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    onClick = null,
                )
            }

            // The header is always added first, so an empty list shows the header with the
            // placeholder below it.
            if (state.items.isEmpty()) {
                item {
                    placeHolder()
                }
            }

            loadMoreItem(state, viewModel)
        }
    }

    // Keyed on the target index alone, the effect restarts only when that index changes, and it
    // works with the state captured at launch.
    LaunchedEffect(state.scrollToIndex) {
        commentsListScrollEffect(
            viewModel = viewModel,
            state = state,
            listState = listState,
        )
    }

    // Reports whether the list is scrolled to its bottom
    LaunchedEffect(listState) {
        // A false value means the bottom is reached. This also holds for content too short to
        // scroll, which reports true at once. Only changes are forwarded.
        snapshotFlow { listState.canScrollForward }
            .distinctUntilChanged()
            .collect { viewModel.onScrolledToBottomChanged(!it) }
    }
}

/**
 * Scrolls the list to the target comment of [state], if any, once (see [scrollToIndexEffect]).
 */
internal suspend fun commentsListScrollEffect(
    viewModel: CommentsListViewModel,
    state: OctopusItemsListViewModel.UiState<Comment>,
    listState: LazyListState,
) = scrollToIndexEffect(viewModel, state, listState)

/**
 * Renders only the theme with empty content.
 */
@Preview(showBackground = true)
@Composable
private fun CommentsListPreview() {
    OctopusTheme {

    }
}
