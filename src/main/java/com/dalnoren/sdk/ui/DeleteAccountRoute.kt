/*
 * Shows the account deletion screen as a navigation destination, giving it the shared navigation
 * controller.
 */
package com.dalnoren.sdk.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dalnoren.sdk.ui.settings.profile.delete.DeleteAccountScreen

internal class DeleteAccountRoute(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    /**
     * This destination carries no arguments, so the back stack entry is never read, and the screen
     * is built from the controller alone.
     */
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) =
        DeleteAccountScreen(navController = navController)
}
