/*
 * The top bar of another user's profile: back, the nickname fading in with titleAlpha, and the
 * "more" action (report, block) when the current user may take one.
 */
package com.dalnoren.sdk.ui.profile.others.summary

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.OctopusIconButton
import com.dalnoren.sdk.ui.components.OctopusTopAppBar

/**
 * Builds the app bar from a UiState snapshot the caller passes in, so it redraws whenever that
 * snapshot changes. Back goes to viewModel.navigateUp, and the more button calls
 * showMenuSheet(true), which only sets a flag in the view model's state. The caller supplies
 * titleAlpha and the scroll behaviour.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ProfileSummaryTopBar(
    viewModel: ProfileSummaryViewModel,
    scrollBehavior: TopAppBarScrollBehavior,
    titleAlpha: Float,
    state: ProfileSummaryViewModel.UiState,
) {
    // The title falls back to an empty string while profile is null, and contentVisible is tied to
    // that same null check.
    OctopusTopAppBar(
        title = {
            Text(
                text = state.profile?.nickname.orEmpty(),
                modifier = Modifier.alpha(titleAlpha),
                style = OctopusTheme.typography.title2,
            )
        },
        navigateUp = viewModel::navigateUp,
        actions = {
            if (state.hasMoreActions) {
                // hasMoreActions is false while profile is null, so this button cannot show before
                // the profile loads.
                OctopusIconButton(
                    icon = OctopusTheme.icons.moreActions(),
                    onClick = { viewModel.showMenuSheet(true) },
                    contentDescription = stringResource(R.string.profile_more_actions),
                )
            }
        },
        scrollBehaviour = scrollBehavior,
        contentVisible = state.profile != null,
    )
}
