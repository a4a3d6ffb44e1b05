/*
 * Shows the current user's profile summary for its navigation destination. It reads the typed
 * route from the back stack entry and hands the screen the chosen tab index and the shared
 * controller.
 */
package com.dalnoren.sdk.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import com.dalnoren.sdk.ui.profile.current.summary.CurrentUserProfileSummaryScreen

internal class CurrentUserProfileSummaryRoute(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // toRoute rebuilds the destination from the entry's arguments, so the tab index is
        // whatever the navigating caller put in the route.
        val destination = backStackEntry.toRoute<OctopusDestination.CurrentUserProfileSummary>()
        // The controller is passed through so the screen can navigate onward.
        CurrentUserProfileSummaryScreen(
            navController = navController,
            selectedTabIndex = destination.selectedTabIndex,
        )
    }
}
