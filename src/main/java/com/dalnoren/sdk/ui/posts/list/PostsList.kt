/*
 * Renders a paginated, pull-to-refresh feed of posts in a LazyColumn that is driven by a
 * PostsListViewModel state flow. The composable collects that state and forwards resume and pause
 * to the view model. It requests the next page when the last visible row comes within three rows
 * of the end. It also picks the single post whose video should play, based on which visible row
 * sits nearest the viewport center. An optional header takes row 0, so row indices are shifted by
 * one when mapped back to posts. A scroll-to-top flag in the state is consumed once and then
 * cleared through the view model.
 */
package com.dalnoren.sdk.ui.posts.list

import androidx.annotation.OptIn
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.util.UnstableApi
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.model.Status
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.OctopusPullToRefresh
import com.dalnoren.sdk.ui.components.octopusEmptyItem
import com.dalnoren.sdk.ui.components.octopusErrorItem
import com.dalnoren.sdk.ui.components.octopusLoadingItem
import org.koin.compose.viewmodel.koinViewModel
import kotlin.math.abs

@OptIn(UnstableApi::class)
@Composable
internal fun PostsList(
    viewModel: PostsListViewModel,
    source: OctopusEvent.PostClicked.Source,
    modifier: Modifier = Modifier,
    header: (@Composable LazyItemScope.() -> Unit)? = null,
    showTopic: Boolean,
    emptyPlaceHolder: LazyListScope.() -> Unit = {
        emptyPostsItem(
            text = R.string.post_list_empty,
            onCreatePostClick = viewModel::navigateToCreatePost,
            onCreatePollClick = { viewModel.navigateToCreatePost(Post.Draft.Type.POLL) },
            displayCreatePoll = viewModel.communityConfig.value?.contentOptions?.post?.enablePolls ?: true
        )
    },
    showModeratedPosts: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(),
    pullToRefresh: Boolean = true,
    enableProfileClick: Boolean = true,
    onScrollToTop: () -> Unit = {},
) {
    val commentViewModel: PostCommentViewModel = koinViewModel()
    val state by viewModel.state.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.onResume() }
    LifecycleEventEffect(Lifecycle.Event.ON_PAUSE) { viewModel.onPause() }

    // Trigger pagination when nearing the end of the list
    val lastVisible = remember { derivedStateOf { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 } }
    // The total counts every row, including the header and the trailing loading row, not just
    // posts.
    val totalItems = remember { derivedStateOf { listState.layoutInfo.totalItemsCount } }

    // This effect re-runs whenever the last visible index or the total changes. For example, with
    // 20 rows, reaching index 17 (17 >= 20 - 3) loads the next page unless a load is already
    // running or no pages remain.
    LaunchedEffect(lastVisible.value, totalItems.value) {
        val total = totalItems.value
        val lastIndex = lastVisible.value
        if (state.hasMorePosts &&
            !state.isLoading &&
            total > 0 &&
            lastIndex >= total - 3
        ) {
            viewModel.loadNextPage()
        }
    }
    // Moderated posts are dropped unless showModeratedPosts is set. This filtered list, not
    // state.posts, feeds the rows, the empty placeholder and the video selection.
    val items = state.posts.filter { showModeratedPosts || it.status !is Status.Moderated }

    // The value is recomputed when the filtered list changes or when the layout it reads changes.
    val playingVideoItem by remember(items) {
        derivedStateOf {
            listState.activeItem(
                items = items,
                filter = { it.video != null },
                headerOffset = header?.let { 1 } ?: 0,
            )
        }
    }

    val contentDescription = stringResource(R.string.accessibility_header_post_list)

    OctopusPullToRefresh(
        isRefreshing = state.isRefreshing,
        onRefresh = { viewModel.reload(true) },
        modifier = modifier
            .semantics {
                heading()
                this.contentDescription = contentDescription
            },
        enabled = pullToRefresh,
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = contentPadding,
        ) {
            header?.let {
                // A fixed key keeps the header's identity stable across recompositions.
                item(key = "header", content = it)
            }
            val error = state.error
            // Branch order sets priority: loading hides an error, and an error hides the empty
            // placeholder.
            when {
                state.isLoading -> octopusLoadingItem()
                error != null -> octopusErrorItem(error)
                items.isEmpty() -> emptyPlaceHolder()
                else -> items(items, key = { it.id }) {
                        post ->
                    PostsListItem(
                        post,
                        viewModel,
                        source,
                        showTopic,
                        enableProfileClick,
                        playingVideoItem,
                        commentViewModel,
                    )
                }
            }

            // The trailing spinner stays while more pages exist, so scrolling onto it moves
            // lastVisible toward the end and triggers loading.
            if (state.hasMorePosts) {
                octopusLoadingItem()
            }
        }
    }

    // The effect scrolls, notifies the caller, then clears the flag, so that a later request flips
    // the key back to true and runs the effect again.
    LaunchedEffect(state.scrollToTop) {
        if (state.scrollToTop) {
            listState.scrollToItem(0)
            onScrollToTop()
            viewModel.resetScrollToTop()
        }
    }
}

public fun LazyListScope.emptyPostsItem(
    @StringRes text: Int,
    onCreatePostClick: () -> Unit,
    onCreatePollClick: () -> Unit,
    displayCreatePost: Boolean = true,
    displayCreatePoll: Boolean = true,
) {
    // When displayCreatePoll is false, the poll entry becomes null and listOfNotNull removes it,
    // leaving the other five buttons in order.
    val buttons = if (displayCreatePost) {
        listOfNotNull(
            R.string.post_create_incentive_button1 to onCreatePostClick,
            R.string.post_create_incentive_button2 to onCreatePostClick,
            R.string.post_create_incentive_button3 to onCreatePostClick,
            R.string.post_create_incentive_button4 to onCreatePostClick,
            if (displayCreatePoll) R.string.post_create_incentive_button5 to onCreatePollClick else null,
            R.string.post_create_incentive_button6 to onCreatePostClick,
        )
    } else {
        emptyList()
    }
    octopusEmptyItem(
        {},
        text = text,
        list = buttons,
    )
}

/**
 * Chooses the post to treat as active from the current layout. At the very top it returns the
 * first post, and when the last post is fully visible it returns the last post; neither case
 * applies the filter. Otherwise it returns the filtered post whose row center is closest to the
 * viewport center, or null.
 */
private fun LazyListState.activeItem(items: List<OctopusItem>, filter: (OctopusItem) -> Boolean, headerOffset: Int = 0): OctopusItem? {
    with(layoutInfo) {
        if (visibleItemsInfo.isEmpty() || items.isEmpty()) return null
        if (firstVisibleItemIndex <= headerOffset && firstVisibleItemScrollOffset == 0) return items.first()
        val lastVisibleItem = visibleItemsInfo.last()
        // A row is fully visible when the space from its top to the viewport end is at least its
        // height. For example, with viewportEnd 1000, offset 700 and size 300, the space is 300,
        // which is at least 300.
        val lastFullyVisible = lastVisibleItem.index == (items.size - 1 + headerOffset) && viewportEndOffset - lastVisibleItem.offset >= lastVisibleItem.size
        if (lastFullyVisible) return items.last()

        // With a viewport of 0..1000 the center is 500. A row at offset 300 with size 200 has
        // center 400 and distance 100, so it ranks before a row at offset 600 with size 300
        // (center 750, distance 250). Header and spinner rows map outside items, so getOrNull
        // skips them.
        val viewPortCenter: Int = (viewportStartOffset + viewportEndOffset) / 2
        return visibleItemsInfo
            .sortedBy { item: LazyListItemInfo ->
                val center: Int = item.offset + item.size / 2
                abs(center - viewPortCenter)
            }
            .firstNotNullOfOrNull { items.getOrNull(it.index - headerOffset)?.takeIf(filter) }
    }
}
