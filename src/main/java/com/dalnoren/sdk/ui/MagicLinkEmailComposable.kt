package com.dalnoren.sdk.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dalnoren.sdk.ui.connection.email.MagicLinkEmailScreen

/** Navigation content showing the magic link e-mail screen. */
internal fun magicLinkEmailComposable(
    navController: NavHostController,
): @Composable AnimatedContentScope.(backStackEntry: NavBackStackEntry) -> Unit = {
    MagicLinkEmailScreen(navController)
}
