/*
 * Shows the profile settings screen as a navigation destination, giving it the shared navigation
 * controller.
 */
package com.dalnoren.sdk.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dalnoren.sdk.ui.settings.profile.ProfileSettingsScreen

internal class ProfileSettingsRoute(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    /**
     * No route arguments exist here, so the entry is never read, and the controller is the
     * screen's only input from navigation.
     */
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) =
        ProfileSettingsScreen(navController = navController)
}
