/*
 * Lets a navigation destination draw its screen inside a shared container. Each call nests three
 * layers: OctopusContent outermost, then the container, then the content in the container's slot.
 */
package com.dalnoren.sdk.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dalnoren.sdk.ui.components.OctopusContent

/**
 * Implements the same composable function type as the route classes, so it can wrap any of them
 * and be used wherever such a destination is expected.
 */
class OctopusComposableContent(
    private val container: @Composable (AnimatedVisibilityScope, NavBackStackEntry, @Composable () -> Unit) -> Unit,
    private val content: @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) = OctopusContent {
        container(
            animatedContentScope,
            backStackEntry,
        ) {
            // The content receives the same scope and entry the container got.
            content(animatedContentScope, backStackEntry)
        }
    }
}
