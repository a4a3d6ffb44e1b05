/*
 * Builds the graph entry point for the SDK's screens by handing the caller's navigation callbacks,
 * per back-stack entry, to OctopusNavigationHandler. Only transitions, onBack and the container
 * reach octopusComposables directly; every other callback travels through the handler. onBack
 * serves as both the graph's back action and the handler's onNavigateBack, so both paths pop the
 * same way, by default navController.navigateUp().
 */
package com.dalnoren.sdk.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.dalnoren.sdk.OctopusSDK
import com.dalnoren.sdk.domain.model.ProfileField
import com.dalnoren.sdk.ui.components.OctopusNavigationHandler
import com.dalnoren.sdk.ui.components.UrlOpeningStrategy

// Registers the Octopus screens and wraps each one in an OctopusNavigationHandler
// that forwards the navigation callbacks.
fun NavGraphBuilder.octopusComposables(
    navController: NavHostController,
    transitions: OctopusTransitions? = OctopusTransitionsDefaults(),
    onNavigateToLogin: (() -> Unit)? = null,
    onNavigateToProfileEdit: ((ProfileField) -> Unit)? = null,
    onNavigateToClientObject: ((id: String) -> Unit)? = null,
    onGroupAccessDenied: ((groupId: String) -> Unit)? = null,
    onNavigateToUrl: (url: String) -> UrlOpeningStrategy = { UrlOpeningStrategy.HandledByOctopus },
    onNavigateToProfile: ((id: String) -> Unit)? = null,
    onBack: () -> Unit = { navController.navigateUp() },
    container: @Composable AnimatedVisibilityScope.(
        NavBackStackEntry,
        @Composable () -> Unit,
    ) -> Unit = { _, content -> content() }
) {
    // A null onGroupAccessDenied falls back to OctopusSDK.groupAccessDeniedCallback, read each
    // time the container composes. The caller's container runs inside the handler with this
    // AnimatedVisibilityScope passed explicitly, so the default container emits the screen
    // unchanged.
    this.octopusComposables(
        navController = navController,
        transitions = transitions,
        onBack = onBack,
        container = { backStackEntry, content ->
            OctopusNavigationHandler(
                onNavigateToLogin = onNavigateToLogin,
                onNavigateToProfileEdit = onNavigateToProfileEdit,
                onNavigateToClientObject = onNavigateToClientObject,
                onGroupAccessDenied = onGroupAccessDenied ?: OctopusSDK.groupAccessDeniedCallback,
                onNavigateToUrl = onNavigateToUrl,
                onNavigateToProfile = onNavigateToProfile,
                onNavigateBack = onBack,
                content = { container(this, backStackEntry, content) },
            )
        }
    )
}
