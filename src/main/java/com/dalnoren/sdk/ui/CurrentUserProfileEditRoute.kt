/*
 * Shows the profile edit screen for its navigation destination. It reads the typed route from the
 * back stack entry and passes its focused field, with the shared controller, to the screen.
 */
package com.dalnoren.sdk.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import com.dalnoren.sdk.ui.profile.current.edit.CurrentUserProfileEditScreen

internal class CurrentUserProfileEditRoute(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The focused field comes from the arguments the navigating caller put in the route,
        // rebuilt here by toRoute.
        val destination = backStackEntry.toRoute<OctopusDestination.CurrentUserProfileEdit>()
        // The screen receives the controller so it can move to other destinations.
        CurrentUserProfileEditScreen(
            navController = navController,
            focusedField = destination.focusedField,
        )
    }
}
