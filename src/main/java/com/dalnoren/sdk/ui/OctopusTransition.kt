/*
 * Groups the four navigation animations for one destination: enter and exit for forward
 * navigation, popEnter and popExit when going back through the back stack.
 */
package com.dalnoren.sdk.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

interface OctopusTransition {

    /**
     * Each lambda runs in a scope whose initialState and targetState are back stack entries.
     */
    val enterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition

    val exitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition

    val popEnterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition

    val popExitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition
}
