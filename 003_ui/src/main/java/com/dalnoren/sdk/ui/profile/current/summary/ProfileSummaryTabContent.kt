/*
 * The content of the current user's profile summary tabs: their posts (tab 0), with suggestions to
 * post when there are none and posting is possible, and their notifications (tab 1).
 */
package com.dalnoren.sdk.ui.profile.current.summary

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.octopusEmptyItem
import com.dalnoren.sdk.ui.notifications.list.NotificationsList
import com.dalnoren.sdk.ui.profile.current.summary.CurrentUserProfileSummaryViewModel.UiState
import com.dalnoren.sdk.ui.profile.posts.ProfilePostsList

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
                octopusEmptyItem(
                    icon = {
                        Image(
                            painter = OctopusTheme.icons.content.post.emptyFeedInCurrentUserProfile(),
                            contentDescription = null,
                            modifier = Modifier.size(64.dp),
                        )
                    },
                    text = R.string.post_list_empty,
                    list = if (state.value.canCreatePost) {
                        listOf(R.string.post_create_incentive_button6 to NavigateToCreatePostAction(viewModel))
                    } else {
                        emptyList()
                    },
                )
            },
        )
    }
}
