/*
 * The body of another user's profile: its header, scrolled by scrollState (which fades the top
 * bar's title in), over the user's posts. The avatar opens the picture full screen when there is
 * one; the level opens the gamification rules.
 */
package com.dalnoren.sdk.ui.profile.others.summary

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dalnoren.sdk.domain.model.OtherUserProfile
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.common.viewmodel.OctopusScreenViewModel
import com.dalnoren.sdk.ui.profile.components.ProfileHeader
import com.dalnoren.sdk.ui.profile.posts.ProfilePostsList
import com.dalnoren.sdk.ui.profile.posts.emptyProfilePostsItem

@Composable
internal fun ColumnScope.ProfileSummaryBody(
    viewModel: ProfileSummaryViewModel,
    profile: OtherUserProfile,
    screenViewModel: OctopusScreenViewModel,
    scrollState: ScrollState,
    state: ProfileSummaryViewModel.UiState,
) {
    ProfileHeader(
        profile = profile,
        gamification = state.communityConfig?.gamification,
        onAvatarClick = if (profile.hasPicture) {
            { viewModel.navigateTo(OctopusDestination.ProfileAvatar(profile.userId)) }
        } else {
            null
        },
        onLevelClick = screenViewModel::showGamificationSheet,
        modifier = Modifier.verticalScroll(scrollState),
    )
    profile.postsFeeds.descendingId?.let { feedId ->
        ProfilePostsList(
            feedId = feedId,
            modifier = Modifier.weight(1f),
            emptyPlaceHolder = { emptyProfilePostsItem(currentUser = false) },
        )
    }
}
