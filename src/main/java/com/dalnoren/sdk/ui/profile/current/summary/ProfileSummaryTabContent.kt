/*
 * The content of the current user's profile summary tabs: their posts (tab 0), with suggestions to
 * post when there are none and posting is possible, and their notifications (tab 1).
 */
package com.dalnoren.sdk.ui.profile.current.summary

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dalnoren.sdk.ui.notifications.list.NotificationsList
import com.dalnoren.sdk.ui.profile.current.summary.CurrentUserProfileSummaryViewModel.UiState
import com.dalnoren.sdk.ui.profile.posts.ProfilePostsList
import com.dalnoren.sdk.ui.profile.posts.emptyProfilePostsItem

internal fun ProfileSummaryTabContent(
    state: State<UiState>,
    viewModel: CurrentUserProfileSummaryViewModel,
): @Composable (Int) -> Unit = { tabIndex ->
    val feedId = state.value.profile?.postsFeeds?.descendingId
    when {
        tabIndex != 0 -> NotificationsList()
        feedId != null -> ProfilePostsList(
            feedId = feedId,
            emptyPlaceHolder = {
                emptyProfilePostsItem(
                    currentUser = true,
                    onCreatePost = NavigateToCreatePostAction(viewModel).takeIf { state.value.canCreatePost },
                )
            },
        )
    }
}
