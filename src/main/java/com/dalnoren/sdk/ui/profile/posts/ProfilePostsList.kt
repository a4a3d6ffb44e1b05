/*
 * Shows one feed's posts on a profile screen: it gets a view model for that feed from Koin and
 * hands it to the shared posts list, with refresh and scroll-to-top turned off. A preview renders
 * it with a mock feed.
 */
package com.dalnoren.sdk.ui.profile.posts

import androidx.annotation.OptIn
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.media3.common.util.UnstableApi
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.test.mock.MockFeeds
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.components.OctopusContent
import com.dalnoren.sdk.ui.posts.list.PostsList
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

@OptIn(UnstableApi::class)
@Composable
fun ProfilePostsList(
    feedId: String,
    modifier: Modifier = Modifier,
    showModeratedPosts: Boolean = false,
    emptyPlaceHolder: LazyListScope.() -> Unit,
    contentPadding: PaddingValues = PaddingValues()
) {
    OctopusContent {
        // The key includes feedId, so each feed gets its own view model instead of reusing one
        // made for another feed. feedId is also passed as the view model's parameter.
        val viewModel: ProfilePostsListViewModel = koinViewModel(key = "profilePostsListViewModel_$feedId") { parametersOf(feedId) }
        PostsList(
            viewModel = viewModel,
            source = OctopusEvent.PostClicked.Source.PROFILE,
            modifier = modifier,
            showTopic = true,
            emptyPlaceHolder = emptyPlaceHolder,
            showModeratedPosts = showModeratedPosts,
            contentPadding = contentPadding,
            pullToRefresh = false,
            onScrollToTop = {}
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun ProfilePostsListPreview() {
    OctopusTheme {
        ProfilePostsList(
            feedId = MockFeeds.Post.defaultRoot.id,
            emptyPlaceHolder = {}
        )
    }
}
