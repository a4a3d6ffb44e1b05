/*
 * Shows the current user's profile summary as two full-size tabs, posts and notifications. The
 * body of each tab comes from ProfileSummaryTabContent, which receives the same UI state and view
 * model that the caller passes in.
 */
package com.dalnoren.sdk.ui.profile.current.summary

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.OctopusTabs
import com.dalnoren.sdk.ui.profile.current.summary.CurrentUserProfileSummaryViewModel.UiState

@Composable
internal fun ProfileSummaryTabs(
    selectedTabIndex: Int,
    state: State<UiState>,
    viewModel: CurrentUserProfileSummaryViewModel
) {
    val containerModifier = Modifier
        .fillMaxSize()

    // The order of the labels fixes the tab indices, with 0 for posts and 1 for notifications. So
    // selectedTabIndex is meaningful only as 0 or 1.
    val tabs = listOf(
        stringResource(R.string.profile_tabs_posts),
        stringResource(R.string.profile_tabs_notifications)
    )

    // The tabs open on selectedTabIndex through initialTabIndex, and tabContent supplies each
    // tab's body.
    OctopusTabs(
        tabs = tabs,
        containerModifier = containerModifier,
        initialTabIndex = selectedTabIndex,
        tabContent = ProfileSummaryTabContent(
            state = state,
            viewModel = viewModel
        )
    )
}
