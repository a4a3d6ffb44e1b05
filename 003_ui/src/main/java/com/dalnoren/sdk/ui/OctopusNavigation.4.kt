/*
 * Wires Octopus screens into a host app's Jetpack Compose navigation graph and gives the host
 * typed shortcuts for opening them. octopusComposable registers one destination type T. It passes
 * the optional transition's four animations straight to Compose Navigation and runs each screen
 * inside a container composable the host supplies. Each navigateTo helper builds an
 * OctopusDestination route object and hands it to NavController.navigate along with the caller's
 * options and extras. Create Post is the one helper that also writes shared state, the SDK's
 * bridge share-token provider, before it navigates.
 */
package com.dalnoren.sdk.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.Navigator
import androidx.navigation.compose.composable
import com.dalnoren.sdk.InternalOctopusApi
import com.dalnoren.sdk.OctopusSDK
import com.dalnoren.sdk.domain.model.CreatePostScreenInfo
import com.dalnoren.sdk.domain.model.Post
import kotlin.reflect.KType

/**
 * Adds an Octopus route to the receiver [NavGraphBuilder] and displays the provided content in
 * an [AnimatedVisibilityScope].
 *
 * This function integrates Octopus navigation with Jetpack Compose Navigation. It registers a
 * composable destination that uses the type-safe [OctopusDestination] navigation helper(s).
 *
 * @param T The type of destination for this function (Should be a subtype of [OctopusDestination]).
 * @param typeMap A map of [NavType] to use for arguments of the KType.
 * @param deepLinks The list of [NavDeepLink] to associate with the destination.
 * @param container Container composable wrapping the destination content.
 * @param transition Optional [OctopusTransition] to define enter and exit animations for this destination.
 * @param content The composable content of the Octopus screen.
 */
inline fun <reified T : OctopusDestination> NavGraphBuilder.octopusComposable(
    noinline container: @Composable (AnimatedVisibilityScope, NavBackStackEntry, @Composable () -> Unit) -> Unit,
    typeMap: Map<KType, NavType<*>> = emptyMap(),
    deepLinks: List<NavDeepLink> = emptyList(),
    transition: OctopusTransition? = null,
    noinline content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
) {
    // composable<T> needs a reified type to derive the route and its arguments from T, which is
    // why this function is inline; the two lambdas are noinline because the destination stores
    // them. When transition is null, all four transitions are null, so the NavHost's own defaults
    // apply.
    composable<T>(
        typeMap = typeMap,
        deepLinks = deepLinks,
        enterTransition = transition?.enterTransition,
        exitTransition = transition?.exitTransition,
        popEnterTransition = transition?.popEnterTransition,
        popExitTransition = transition?.popExitTransition,
        // The container wraps the screen content
        content = { backStackEntry ->
            container(this, backStackEntry) {
                // The inner lambda has no receiver, so this call still uses the outer
                // AnimatedContentScope as the receiver of content. That lets the screen animate
                // within the container without the container knowing about it.
                content(backStackEntry)
            }
        }
    )
}

/**
 * Type-safe navigation function to the Octopus Home screen.
 */
fun NavController.navigateToOctopusHome(
    navOptions: NavOptions? = null,
    navigatorExtras: Navigator.Extras? = null
) {
    // Home takes no arguments, so the route is the shared object itself.
    navigate(
        route = OctopusDestination.Home,
        navOptions = navOptions,
        navigatorExtras = navigatorExtras
    )
}

/**
 * Type-safe navigation function to the Octopus Post screen.
 */
fun NavController.navigateToOctopusPost(
    postId: String,
    navOptions: NavOptions? = null,
    navigatorExtras: Navigator.Extras? = null
) {
    // The origin is always CLIENT_APP here, which tags the route as opened by the host app rather
    // than by any other OctopusDestination.Origin.
    navigate(
        route = OctopusDestination.PostDetails(postId, origin = OctopusDestination.Origin.CLIENT_APP),
        navOptions = navOptions,
        navigatorExtras = navigatorExtras
    )
}

/**
 * Type-safe navigation function to the Octopus Group screen.
 */
fun NavController.navigateToOctopusGroup(
    groupId: String,
    navOptions: NavOptions? = null,
    navigatorExtras: Navigator.Extras? = null
) {
    // GroupDetails gets the same CLIENT_APP origin as PostDetails, passed by position rather than
    // by name.
    navigate(
        route = OctopusDestination.GroupDetails(groupId, OctopusDestination.Origin.CLIENT_APP),
        navOptions = navOptions,
        navigatorExtras = navigatorExtras
    )
}

/**
 * Type-safe navigation function to the Octopus Activity screen for a given [userId].
 */
fun NavController.navigateToOctopusActivity(
    userId: String,
    navOptions: NavOptions? = null,
    navigatorExtras: Navigator.Extras? = null
) {
    // Only userId is set; clientUserId keeps its default in Activity, so the screen must resolve
    // the user from the Octopus id alone.
    navigate(
        route = OctopusDestination.Activity(userId = userId),
        navOptions = navOptions,
        navigatorExtras = navigatorExtras
    )
}

/**
 * Type-safe navigation function to the Octopus Activity screen for a given [clientUserId].
 */
fun NavController.navigateToOctopusActivityByClientUserId(
    clientUserId: String,
    navOptions: NavOptions? = null,
    navigatorExtras: Navigator.Extras? = null
) {
    // This mirrors the userId variant but identifies the user by the host app's id, with userId
    // left at its default.
    navigate(
        route = OctopusDestination.Activity(clientUserId = clientUserId),
        navOptions = navOptions,
        navigatorExtras = navigatorExtras
    )
}

/**
 * Type-safe navigation function to the Octopus Profile Summary for a given [userId].
 */
fun NavController.navigateToOctopusProfile(
    userId: String,
    navOptions: NavOptions? = null,
    navigatorExtras: Navigator.Extras? = null
) {
    // ProfileSummary is keyed by the Octopus userId, with clientUserId left at its default.
    navigate(
        route = OctopusDestination.ProfileSummary(userId = userId),
        navOptions = navOptions,
        navigatorExtras = navigatorExtras
    )
}

/**
 * Type-safe navigation function to the Octopus Profile Summary for a given [clientUserId].
 */
fun NavController.navigateToOctopusProfileByClientUserId(
    clientUserId: String,
    navOptions: NavOptions? = null,
    navigatorExtras: Navigator.Extras? = null
) {
    // Only clientUserId is set, so ProfileSummary receives the host app's id instead.
    navigate(
        route = OctopusDestination.ProfileSummary(clientUserId = clientUserId),
        navOptions = navOptions,
        navigatorExtras = navigatorExtras
    )
}

/**
 * Type-safe navigation function to the Octopus Create Post screen.
 */
@OptIn(InternalOctopusApi::class)
fun NavController.navigateToOctopusCreatePost(
    info: CreatePostScreenInfo = CreatePostScreenInfo(),
    navOptions: NavOptions? = null,
    navigatorExtras: Navigator.Extras? = null
) {

    // This is a global write that every call overwrites, even with the value carried by a default
    // CreatePostScreenInfo. It happens before navigate so the destination already sees the new
    // provider when it reads it.
    OctopusSDK.setBridgeShareTokenProvider(info.bridgeShareTokenProvider)

    // The type is always TEXT. The image and CTA URL are turned into strings so the route holds
    // only simple values. With no prefilledPost, the group, text, image and custom action are all
    // null.
    navigate(
        route = OctopusDestination.CreatePost(
            type = Post.Draft.Type.TEXT,
            groupId = info.prefilledPost?.topicId,
            prefilledText = info.prefilledPost?.text,
            prefilledImageUri = info.prefilledPost?.image?.toString(),
            prefilledCustomActionLabel = info.prefilledPost?.cta?.label,
            prefilledCustomActionUrl = info.prefilledPost?.cta?.url?.toString(),
        ),
        navOptions = navOptions,
        navigatorExtras = navigatorExtras
    )
}
