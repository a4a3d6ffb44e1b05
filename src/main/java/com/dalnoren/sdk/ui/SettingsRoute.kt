/*
 * Shows the settings screen as a navigation destination, passing along only the shared navigation
 * controller.
 */
package com.dalnoren.sdk.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dalnoren.sdk.ui.settings.SettingsScreen

internal class SettingsRoute(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    /**
     * This route has no arguments, so the screen is built from the controller alone, and the back
     * stack entry is never read.
     */
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) =
        SettingsScreen(navController = navController)
}
