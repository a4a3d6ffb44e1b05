/*
 * Builds the profile summary top bar from a title made from titleAlpha, contentVisible and the UI
 * state, a back action wired to the view model, and actions made from the view model and state.
 * The bar itself receives the scroll behavior and contentVisible.
 */
package com.dalnoren.sdk.ui.profile.current.summary

import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.dalnoren.sdk.ui.components.OctopusTopAppBar
import com.dalnoren.sdk.ui.profile.current.summary.CurrentUserProfileSummaryViewModel.UiState

@Composable
internal fun ProfileSummaryTopBar(
    contentVisible: Boolean,
    viewModel: CurrentUserProfileSummaryViewModel,
    scrollBehavior: TopAppBarScrollBehavior,
    titleAlpha: Float,
    state: State<UiState>
) {
    // Keyed on viewModel, so the same lambda is kept across recompositions and rebuilt only when
    // the view model instance changes.
    val navigateUp = remember(viewModel) { { viewModel.navigateUp() } }
    OctopusTopAppBar(
        title = ProfileSummaryTitle(titleAlpha, contentVisible, state),
        navigateUp = navigateUp,
        actions = ProfileSummaryActions(viewModel, state),
        scrollBehaviour = scrollBehavior,
        contentVisible = contentVisible
    )
}
