/*
 * Registers the current user's profile screens and the settings screens as typed destinations on a
 * navigation graph. Each one is built through octopusComposable with the same transitions and
 * optional container. Screens never receive the NavHostController itself; they get callbacks that
 * either navigate forward to another OctopusDestination or call navigateUp to go back one step.
 * The shared navController is the only state, so every callback acts on one back stack.
 */
package com.dalnoren.sdk.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController

// Body of the navigation block in octopusComposables that holds the current user's
// profile and the settings destinations.
private fun NavGraphBuilder.octopusProfileSettingsComposables(
    container: (@Composable AnimatedContentScope.(navBackStackEntry: NavBackStackEntry, content: @Composable () -> Unit) -> Unit)?,
    transitions: OctopusTransitions?,
    navController: NavHostController,
) {
    // The profile summary branches to profile settings, post creation or profile editing, pushing
    // each one onto the back stack.
    octopusComposable<OctopusDestination.CurrentUserProfileSummary>(
        transitions = transitions,
        container = container,
    ) {
        CurrentUserProfileScreen(
            onNavigateToProfileSettings = { navController.navigate(OctopusDestination.ProfileSettings) },
            onNavigateToCreatePost = { navController.navigate(OctopusDestination.CreatePost) },
            onEditProfile = { navController.navigate(OctopusDestination.CurrentUserProfileEdit) },
            onBack = { navController.navigateUp() },
        )
    }
    // Cancel, save and back all call navigateUp, so the edit screen always returns to whichever
    // screen opened it.
    octopusComposable<OctopusDestination.CurrentUserProfileEdit>(
        transitions = transitions,
        container = container,
    ) {
        CurrentUserProfileEditView(
            onCancelActionClick = { navController.navigateUp() },
            onSaveActionClick = { navController.navigateUp() },
            onBack = { navController.navigateUp() },
        )
    }
    octopusComposable<OctopusDestination.Settings>(
        transitions = transitions,
        container = container,
    ) {
        // The dashboard opens the same ProfileSettings destination as the profile summary, so both
        // paths reach one screen.
        DashboardScreen(
            onProfileActionClick = { navController.navigate(OctopusDestination.ProfileSettings) },
            onDeleteAccountActionClick = { navController.navigate(OctopusDestination.DeleteAccount) },
            onHowToReportContentActionClick = { navController.navigate(OctopusDestination.HowToReportContent) },
            onBack = { navController.navigateUp() },
        )
    }
    octopusComposable<OctopusDestination.ProfileSettings>(
        transitions = transitions,
        container = container,
    ) {
        ProfileSettingsView(
            onCancelActionClick = { navController.navigateUp() },
            onSaveActionClick = { navController.navigateUp() },
            onBack = { navController.navigateUp() },
        )
    }
    octopusComposable<OctopusDestination.DeleteAccount>(
        transitions = transitions,
        container = container,
    ) {
        // Confirming deletion, like cancelling, only pops this screen here.
        DeleteAccountReasonView(
            onCancelActionClick = { navController.navigateUp() },
            onDeleteActionClick = { navController.navigateUp() },
            onBack = { navController.navigateUp() },
        )
    }
    octopusComposable<OctopusDestination.HowToReportContent>(
        transitions = transitions,
        container = container,
    ) {
        // Going back is this screen's only action, so it takes a single callback.
        HowToReportContentView(
            onBack = { navController.navigateUp() },
        )
    }
}
