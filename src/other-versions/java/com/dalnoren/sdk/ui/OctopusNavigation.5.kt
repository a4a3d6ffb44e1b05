/*
 * Wires the magic-link sign-in pages into the nested graph, and each page's callbacks drive the
 * shared NavHostController. The email page can hand off to confirmation, to settings, or straight
 * to a result. The confirmation page can only close or show a result. Every forward move removes
 * the page that started it, so Back never lands on a step that is already done.
 */
package com.dalnoren.sdk.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController

// Adds the magic-link email and magic-link confirmation destinations to the nested graph.
// octopusComposable wraps each screen in the container and registers the destination's
// internal and app deep links together with its configured transitions.
private fun NavGraphBuilder.magicLinkComposables(
    container: @Composable AnimatedContentScope.(NavBackStackEntry, @Composable () -> Unit) -> Unit,
    transitions: OctopusTransitions?,
    navController: NavHostController,
) {
    octopusComposable<OctopusDestination.MagicLinkEmail>(
        container = container,
        transitions = transitions,
    ) {
        MagicLinkEmailPage(
            isOctopusSubPage = true,
            onClose = {
                navController.popBackStack()
            },
            onLinkSent = {
                navController.popBackStack<OctopusDestination.MagicLinkEmail>(
                    inclusive = true,
                )
                navController.navigate(OctopusDestination.MagicLinkConfirmation) {
                    // The email page was popped inclusively just before this, so Back from
                    // confirmation skips it; single-top stops a repeated send from stacking a
                    // second confirmation on top.
                    launchSingleTop = true
                }
            },
            onNavigateToRegister = {
                navController.popBackStack<OctopusDestination.MagicLinkEmail>(
                    inclusive = true,
                )
                navController.navigate(OctopusDestination.Settings) {
                    // Same pattern as link-sent: the email page is gone first, and Settings is
                    // reused if it is already on top.
                    launchSingleTop = true
                }
            },
            onNavigateToResult = { success ->
                navController.navigate(OctopusDestination.Result(success)) {
                    // Popping inside the navigate call swaps the email page for the result in one
                    // step, instead of two separate stack changes.
                    popUpTo<OctopusDestination.MagicLinkEmail> {
                        inclusive = true
                    }
                }
            }
        )
    }

    octopusComposable<OctopusDestination.MagicLinkConfirmation>(
        container = container,
        transitions = transitions,
    ) {
        MagicLinkConfirmationPage(
            isOctopusSubPage = true,
            onClose = {
                navController.popBackStack()
            },
            onNavigateToResult = { success ->
                navController.navigate(OctopusDestination.Result(success)) {
                    // Inclusive removal means leaving the result page goes back to whatever came
                    // before confirmation.
                    popUpTo<OctopusDestination.MagicLinkConfirmation> {
                        inclusive = true
                    }
                }
            }
        )
    }
}
