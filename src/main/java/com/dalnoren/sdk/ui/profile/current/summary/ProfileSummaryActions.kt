/*
 * The actions of the current user's profile summary: the settings, and a menu with the community's
 * terms of use, privacy policy and guidelines, and logging out where the user may.
 */
package com.dalnoren.sdk.ui.profile.current.summary

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.OctopusIconButton
import com.dalnoren.sdk.ui.components.OctopusMenuItem
import com.dalnoren.sdk.ui.profile.current.summary.CurrentUserProfileSummaryViewModel.UiState

/**
 * Returns a composable lambda instead of being composable itself, so it can be passed where an
 * action slot is expected. Inside it, state.value.canLogout is read during composition.
 * listOfNotNull drops the logout entry when that flag is false, leaving three items instead of
 * four.
 */
internal fun ProfileSummaryActions(
    viewModel: CurrentUserProfileSummaryViewModel,
    state: State<UiState>,
): @Composable () -> Unit = {
    val menuItems = listOfNotNull(
        OctopusMenuItem(stringResource(R.string.settings_terms_of_use), NavigateToTermsOfUseAction(viewModel)),
        OctopusMenuItem(stringResource(R.string.settings_privacy_policy), NavigateToPrivacyPolicyAction(viewModel)),
        OctopusMenuItem(stringResource(R.string.settings_community_guidelines), NavigateToCommunityGuidelinesAction(viewModel)),
        if (state.value.canLogout) OctopusMenuItem(stringResource(R.string.settings_logout), LogoutAction(viewModel)) else null,
    )
    OctopusTheme.topAppBar.actions(
        {
            // The settings icon sits beside the menu and navigates straight to Settings rather
            // than through an action object.
            OctopusIconButton(
                icon = rememberVectorPainter(Icons.Default.Settings),
                contentDescription = stringResource(R.string.settings_title),
                onClick = { viewModel.navigateTo(OctopusDestination.Settings) },
            )
        },
        menuItems,
    )
}
