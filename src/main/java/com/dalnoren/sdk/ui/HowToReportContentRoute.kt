/*
 * Shows the screen that explains how to report content, as a navigation destination holding the
 * shared controller.
 */
package com.dalnoren.sdk.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dalnoren.sdk.ui.settings.report.HowToReportContentScreen

internal class HowToReportContentRoute(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    /**
     * The route takes no arguments, so the entry is never read, and the controller is the screen's
     * only navigation input.
     */
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) =
        HowToReportContentScreen(navController = navController)
}
