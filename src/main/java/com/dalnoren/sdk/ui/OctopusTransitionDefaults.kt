/*
 * Supplies three default navigation animation sets (horizontal slide, vertical slide and
 * cross-fade), each tied to a list of destination classes. Each variant carries its destination
 * list and four transition lambdas that the navigation host evaluates with the departing entry as
 * initialState and the arriving entry as targetState. The horizontal set reads the other two lists
 * so that leaving for, or returning from, a vertical or fade screen only fades instead of sliding
 * sideways.
 */
package com.dalnoren.sdk.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hasRoute
import kotlin.reflect.KClass

sealed interface OctopusTransitionDefaults : OctopusTransition {

    /**
     * Destination classes this set is meant to animate; the default is the variant's own companion
     * list.
     */
    val destinations: List<KClass<out OctopusDestination>>

    companion object {
        // All destinations that have a default animation; a class listed in none of the variant
        // lists is absent here.
        val DESTINATIONS =
            Horizontal.DESTINATIONS + Vertical.DESTINATIONS + Fade.DESTINATIONS
    }

    /**
     * Pushes slide in leftwards together with a fade-in, and pops slide out rightwards, all with
     * the default tween timing.
     */
    data class Horizontal(
        override val destinations: List<KClass<out OctopusDestination>> = DESTINATIONS,
        override val enterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition =
            {
                slideIntoContainer(
                    animationSpec = tween(),
                    towards = AnimatedContentTransitionScope.SlideDirection.Left
                ) + fadeIn(animationSpec = tween(), initialAlpha = 0f)
            },
        override val exitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition =
            {
                if ((Vertical.DESTINATIONS + Fade.DESTINATIONS).none { targetState.destination.hasRoute(it) }) {
                    // Reached when the incoming screen is in neither the vertical nor the fade
                    // list, e.g. Home to PostDetails: Home slides left while PostDetails slides in
                    // from the right. A destination listed nowhere also takes this branch.
                    slideOutOfContainer(
                        animationSpec = tween(),
                        towards = AnimatedContentTransitionScope.SlideDirection.Left
                    )
                } else {
                    // Going to a vertical or fade screen, e.g. Home to CreatePost, the current
                    // screen fades in place while CreatePost slides up over it, so the two
                    // directions don't mix.
                    fadeOut(animationSpec = tween(), targetAlpha = 0f)
                }
            },
        override val popEnterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition =
            {
                if ((Vertical.DESTINATIONS + Fade.DESTINATIONS).none { initialState.destination.hasRoute(it) }) {
                    // initialState here is the screen being popped, so this branch runs only when
                    // returning from another horizontal (or unlisted) screen.
                    slideIntoContainer(
                        animationSpec = tween(),
                        towards = AnimatedContentTransitionScope.SlideDirection.Right
                    ) + fadeIn(animationSpec = tween(), initialAlpha = 0f)
                } else {
                    // Returning from CreatePost or a media screen, the revealed screen only fades
                    // in, matching the fade-out it used when that screen was pushed.
                    fadeIn(animationSpec = tween(), initialAlpha = 0f)
                }
            },
        override val popExitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition =
            {
                slideOutOfContainer(
                    animationSpec = tween(),
                    towards = AnimatedContentTransitionScope.SlideDirection.Right
                )
            }
    ) : OctopusTransitionDefaults {
        companion object {
            /**
             * Each class is matched with hasRoute against a back stack entry, so a class should
             * sit in only one variant list or the horizontal checks would treat it as both.
             */
            val DESTINATIONS = listOf<KClass<out OctopusDestination>>(
                OctopusDestination.Home::class,
                OctopusDestination.Groups::class,
                OctopusDestination.GroupDetails::class,
                OctopusDestination.PostDetails::class,
                OctopusDestination.CommentDetails::class,
                OctopusDestination.MagicLinkEmail::class,
                OctopusDestination.MagicLinkConfirmation::class,
                OctopusDestination.ValidateNickname::class,
                OctopusDestination.CurrentUserProfileSummary::class,
                OctopusDestination.CurrentUserProfileEdit::class,
                OctopusDestination.Activity::class,
                OctopusDestination.ProfileSummary::class,
                OctopusDestination.Settings::class,
                OctopusDestination.ProfileSettings::class,
                OctopusDestination.DeleteAccount::class,
                OctopusDestination.HowToReportContent::class,
            )
        }
    }

    /**
     * Pushed screens rise from the bottom with a fade, and popping slides them back down while
     * fading.
     */
    data class Vertical(
        override val destinations: List<KClass<out OctopusDestination>> = DESTINATIONS,
        override val enterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition =
            {
                slideIntoContainer(
                    animationSpec = tween(),
                    towards = AnimatedContentTransitionScope.SlideDirection.Up
                ) + fadeIn(animationSpec = tween(), initialAlpha = 0f)
            },
        override val exitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition =
            {
                fadeOut(animationSpec = tween(), targetAlpha = 0f)
            },
        override val popEnterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition =
            {
                fadeIn(animationSpec = tween(), initialAlpha = 0f)
            },
        override val popExitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition =
            {
                slideOutOfContainer(
                    animationSpec = tween(),
                    towards = AnimatedContentTransitionScope.SlideDirection.Down
                ) + fadeOut(animationSpec = tween(), targetAlpha = 0f)
            }
    ) : OctopusTransitionDefaults {
        companion object {
            /**
             * Horizontal screens read this list, so a class added here also changes how they leave
             * and return around it.
             */
            val DESTINATIONS = listOf<KClass<out OctopusDestination>>(
                OctopusDestination.CreatePost::class,
            )
        }
    }

    /**
     * Every direction is a plain alpha fade over 500 ms with no delay, longer than the default
     * tween used by the slide variants.
     */
    data class Fade(
        override val destinations: List<KClass<out OctopusDestination>> = DESTINATIONS,
        override val enterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition =
            {
                fadeIn(animationSpec = tween(durationMillis = 500, delayMillis = 0), initialAlpha = 0f)
            },
        override val exitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition =
            {
                fadeOut(animationSpec = tween(durationMillis = 500, delayMillis = 0), targetAlpha = 0f)
            },
        override val popEnterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition =
            {
                fadeIn(animationSpec = tween(durationMillis = 500, delayMillis = 0), initialAlpha = 0f)
            },
        override val popExitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition =
            {
                fadeOut(animationSpec = tween(durationMillis = 500, delayMillis = 0), targetAlpha = 0f)
            }
    ) : OctopusTransitionDefaults {
        companion object {
            /**
             * These are also read by the horizontal exit and pop-enter checks, so a screen opening
             * one of them fades rather than slides.
             */
            val DESTINATIONS = listOf<KClass<out OctopusDestination>>(
                OctopusDestination.PostMedias::class,
                OctopusDestination.CommentMedias::class,
                OctopusDestination.ReplyMedias::class,
                OctopusDestination.ProfileAvatar::class
            )
        }
    }
}
