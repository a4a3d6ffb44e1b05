/*
 * Shows a pull-to-refresh list of replies to one comment, backed by a view model that Koin builds
 * from the comment and the optional scroll targets. The view model's state flow drives both the
 * list content and the refresh indicator. Lifecycle resume and pause events are passed on to the
 * view model. Two effects link the lazy list state to the view model: one runs when the state's
 * target index changes, and the other receives the list state once.
 */
package com.dalnoren.sdk.ui.comments.replies.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.ui.OctopusTheme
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

@Preview(showBackground = true)
@Composable
private fun RepliesListPreview() {
    OctopusTheme {
    }
}
