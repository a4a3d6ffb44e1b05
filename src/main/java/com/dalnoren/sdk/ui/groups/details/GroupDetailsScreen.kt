/*
 * A group's page: its name in the top bar, its description and follow button above its posts. A
 * group the user may not open shows no posts (the host's access-denied callback has been told).
 * GroupDetailsContent is the same page for a host that shows it outside the SDK's graph.
 */
package com.dalnoren.sdk.ui.groups.details

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.OctopusGroup
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.OctopusContent
import com.dalnoren.sdk.ui.components.OctopusError
import com.dalnoren.sdk.ui.components.OctopusProgressIndicator
import com.dalnoren.sdk.ui.components.OctopusScaffold
import com.dalnoren.sdk.ui.components.OctopusScreenContent
import com.dalnoren.sdk.ui.groups.components.FollowButton
import com.dalnoren.sdk.ui.posts.list.PostsList
import com.dalnoren.sdk.ui.posts.list.emptyPostsItem
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Chooses the page body in a fixed order: a known, accessible group with a descending posts feed
 * gets its posts under the header; any other known group gets the header alone; with no group yet,
 * a spinner shows while loading and the error text shows once loading has ended.
 */
@Composable
internal fun GroupDetailsScreen(
    navController: NavHostController,
    groupId: String,
    origin: OctopusDestination.Origin,
    modifier: Modifier = Modifier,
) {
    // The groupId reaches the view model's constructor through parametersOf; no key is given, so
    // the instance is the one already held by the current view model store owner.
    val viewModel = koinViewModel<GroupDetailsViewModel> { parametersOf(groupId) }
    // Collection pauses while the lifecycle is below STARTED and resumes with the latest state.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val group = state.group
    // The title stays null until the group is known, from the local store or the fetch.
    OctopusScaffold(navController, viewModel, title = group?.name, modifier = modifier) { padding ->
        OctopusScreenContent(navController, Modifier.padding(padding)) {
            // Posts can only be listed from the descending feed; a group without one falls to the
            // header-only case below.
            val feedId = group?.postsFeeds?.descendingId
            val error = state.error
            when {
                // A known group is tested before isLoading, so a stored group shows at once while
                // the fetch is still running.
                group != null && group.canAccess && feedId != null -> GroupPosts(group, feedId, origin, state.isFollowLoading, viewModel)
                // This covers a group the user may not open and a group with no descending feed;
                // for canAccess false, the view model has already sent the access-denied
                // navigation event.
                group != null -> GroupHeader(group, state.isFollowLoading, viewModel)
                // This is reached only while no group is known, so the spinner never hides a
                // stored group.
                state.isLoading -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    OctopusProgressIndicator(modifier = Modifier.size(24.dp))
                }
                // This shows only with no group and loading finished: the view model sets the
                // fetch's error, or a content-unavailable text when the fetch reported none.
                error != null -> OctopusError(text = error.asString(), modifier = Modifier.align(Alignment.Center))
            }
        }
    }
}

/** The group's page where the host shows it: the SDK's dependencies are joined first. */
@Composable
internal fun GroupDetailsContent(
    navController: NavHostController,
    groupId: String,
    origin: OctopusDestination.Origin,
    modifier: Modifier = Modifier,
) {
    OctopusContent {
        GroupDetailsScreen(navController, groupId, origin, modifier)
    }
}

/**
 * The header goes in as the posts list's header, so it scrolls with the posts and stays visible
 * above the empty placeholder.
 */
@Composable
private fun GroupPosts(
    group: OctopusGroup,
    feedId: String,
    origin: OctopusDestination.Origin,
    isFollowLoading: Boolean,
    viewModel: GroupDetailsViewModel,
) {
    // The key is feedId, so each feed gets its own posts view model, built with the feed, the
    // group id and the origin.
    val postsViewModel = koinViewModel<GroupPostsListViewModel>(key = feedId) { parametersOf(feedId, group.id, origin) }
    PostsList(
        viewModel = postsViewModel,
        source = OctopusEvent.PostClicked.Source.FEED,
        header = { GroupHeader(group, isFollowLoading, viewModel) },
        showTopic = false,
        emptyPlaceHolder = {
            emptyPostsItem(
                text = R.string.post_list_empty,
                onCreatePostClick = { postsViewModel.navigateToCreatePost(groupId = group.id) },
                onCreatePollClick = { postsViewModel.navigateToCreatePost(Post.Draft.Type.POLL, group.id) },
                displayCreatePost = group.canCreateChildren,
                displayCreatePoll = postsViewModel.communityConfig.value?.contentOptions?.post?.enablePolls ?: true,
            )
        },
    )
}

/**
 * The same header serves both the posts page and the header-only page.
 */
@Composable
private fun GroupHeader(group: OctopusGroup, isFollowLoading: Boolean, viewModel: GroupDetailsViewModel) {
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        // A blank or missing description is left out, so no empty text or bottom gap is drawn.
        group.description?.takeIf { it.isNotBlank() }?.let {
            Text(
                text = it,
                color = OctopusTheme.colorScheme.gray700,
                style = OctopusTheme.typography.body2,
                modifier = Modifier.padding(bottom = 12.dp),
            )
        }
        // isFollowLoading stays true from the setFollowed call until the follow use case returns,
        // whether it succeeds or fails.
        if (group.canChangeFollowStatus) {
            FollowButton(isFollowed = group.isFollowed, onFollowChanged = viewModel::setFollowed, loading = isFollowLoading)
        }
    }
}
