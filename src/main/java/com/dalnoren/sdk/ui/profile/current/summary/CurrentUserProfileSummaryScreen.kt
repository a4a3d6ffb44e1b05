/*
 * The current user's profile summary: the header (the avatar opens the picture's editing, the level
 * the gamification rules), the way to edit the profile when a field may be edited, and the posts
 * and notifications tabs, opened at selectedTabIndex. The profile is fetched again on each resume.
 */
package com.dalnoren.sdk.ui.profile.current.summary

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.dalnoren.sdk.domain.model.ProfileField
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.ConstrainedContentColumn
import com.dalnoren.sdk.ui.components.OctopusMediumOutlinedButton
import com.dalnoren.sdk.ui.components.OctopusProgressIndicator
import com.dalnoren.sdk.ui.components.OctopusScaffold
import com.dalnoren.sdk.ui.components.OctopusScreenContent
import com.dalnoren.sdk.ui.profile.components.ProfileHeader
import org.koin.compose.viewmodel.koinViewModel

/**
 * selectedTabIndex is handed to the tabs as is. The header and the edit button come from the view
 * model's state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CurrentUserProfileSummaryScreen(
    navController: NavHostController,
    selectedTabIndex: Int,
) {
    val viewModel = koinViewModel<CurrentUserProfileSummaryViewModel>()
    // state is kept as a State rather than read through a delegate, because the top bar and the
    // tabs take it and read value themselves.
    val state = viewModel.state.collectAsStateWithLifecycle()
    // This pinned scroll behaviour is linked to the content through nestedScroll below, so
    // scrolling the content is reported to the top bar.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
    // The top bar is told whether content is visible, which is true only once a profile is loaded.
    val contentVisible = state.value.profile != null
    // onResume runs on every ON_RESUME, including the first one when the screen appears.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.onResume() }

    // The title alpha is fixed at 1. Inside the content, events are collected in a LaunchedEffect
    // keyed on both view models, so collection restarts if either instance changes.
    OctopusScaffold(
        viewModel = viewModel,
        topBar = { ProfileSummaryTopBar(contentVisible, viewModel, scrollBehavior, titleAlpha = 1f, state) },
    ) { padding ->
        OctopusScreenContent(
            navController = navController,
            modifier = Modifier.padding(padding).nestedScroll(scrollBehavior.nestedScrollConnection),
        ) { screenViewModel ->
            LaunchedEffect(viewModel, screenViewModel) { collectEvents(viewModel, screenViewModel) }
            val profile = state.value.profile
            // Until a profile is loaded, only a 24dp progress indicator is shown, since
            // ProfileHeader needs a non-null profile.
            if (profile == null) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    OctopusProgressIndicator(modifier = Modifier.size(24.dp))
                }
            } else {
                // Editability gives two separate flags: avatarEditable for the avatar tap and
                // showEditButton for the button.
                val editability = state.value.editability
                ConstrainedContentColumn {
                    // The avatar action builds a NavigateToProfileEditAction and calls it with
                    // PICTURE on each tap. The level tap goes to the screen view model, not to
                    // this one.
                    ProfileHeader(
                        profile = profile,
                        gamification = state.value.communityConfig?.gamification,
                        onAvatarClick = if (editability.avatarEditable) {
                            { NavigateToProfileEditAction(viewModel)(ProfileField.PICTURE) }
                        } else {
                            // A non-editable avatar gets no click action.
                            null
                        },
                        onLevelClick = ShowGamificationSheetAction(screenViewModel),
                    )
                    // The button calls navigateToProfileEdit without a field, whereas the avatar
                    // passes PICTURE.
                    if (editability.showEditButton) {
                        OctopusMediumOutlinedButton(
                            text = stringResource(R.string.profile_edit_button),
                            onClick = { viewModel.navigateToProfileEdit() },
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                        )
                    }
                    // The tabs receive the same State and view model as the top bar.
                    ProfileSummaryTabs(selectedTabIndex, state, viewModel)
                }
            }
        }
    }
}
