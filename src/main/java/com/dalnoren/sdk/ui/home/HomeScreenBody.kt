/*
 * The home screen's body: the community's root feeds, each a posts list, in tabs when there is
 * more than one. It runs inside OctopusScreenContent, which carries out the navigation the lists
 * ask for (opening a post, a profile, a group) and shows their dialogs and snackbars.
 */
package com.dalnoren.sdk.ui.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.RootFeed
import com.dalnoren.sdk.ui.components.OctopusError
import com.dalnoren.sdk.ui.components.OctopusProgressIndicator
import com.dalnoren.sdk.ui.components.OctopusScreenContent
import com.dalnoren.sdk.ui.components.OctopusTabs
import com.dalnoren.sdk.ui.posts.list.PostsList
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * @param contentPadding the padding inside each posts list.
 */
internal fun homeScreenBody(
    navController: NavHostController,
    contentPadding: PaddingValues,
): @Composable (PaddingValues) -> Unit = { scaffoldPadding ->
    OctopusScreenContent(navController = navController, modifier = Modifier.padding(scaffoldPadding)) {
        val viewModel = koinViewModel<OctopusHomeViewModel>()
        val state by viewModel.state.collectAsStateWithLifecycle()
        val feeds = state.rootFeeds
        val error = state.error
        when {
            feeds.size == 1 -> HomeFeed(feeds.single(), contentPadding)
            feeds.isNotEmpty() -> OctopusTabs(tabs = feeds.map { it.label }, containerModifier = Modifier.fillMaxSize()) {
                HomeFeed(feeds[it], contentPadding)
            }
            state.isLoading -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                OctopusProgressIndicator(modifier = Modifier.size(24.dp))
            }
            error != null -> OctopusError(text = error.asString(), modifier = Modifier.align(Alignment.Center))
        }
    }
}

/** One root feed's posts; the group name is left out where the feed is a group's own. */
@Composable
private fun HomeFeed(feed: RootFeed, contentPadding: PaddingValues) {
    val viewModel = koinViewModel<HomePostsListViewModel>(key = feed.id) { parametersOf(feed) }
    PostsList(
        viewModel = viewModel,
        source = OctopusEvent.PostClicked.Source.FEED,
        showTopic = feed.relatedGroupId == null,
        contentPadding = contentPadding,
    )
}
