package com.dalnoren.sdk.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dalnoren.sdk.ui.connection.confirm.MagicLinkConfirmationScreen

/** Navigation content showing the magic link confirmation screen. */
internal fun magicLinkConfirmationComposable(
    navController: NavHostController,
): @Composable AnimatedContentScope.(backStackEntry: NavBackStackEntry) -> Unit = {
    MagicLinkConfirmationScreen(navController)
}
