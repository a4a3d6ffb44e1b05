package com.dalnoren.sdk.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/** Wraps the destination content inside the given container. */
internal fun octopusComposable3Container(
    container: @Composable AnimatedVisibilityScope.(
        backStackEntry: NavBackStackEntry,
        content: @Composable () -> Unit
    ) -> Unit,
    animatedScope: AnimatedVisibilityScope,
    backStackEntry: NavBackStackEntry,
    content: @Composable () -> Unit,
): @Composable () -> Unit = {
    container(animatedScope, backStackEntry, content)
}
