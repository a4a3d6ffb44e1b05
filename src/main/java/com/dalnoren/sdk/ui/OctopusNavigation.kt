/*
 * Builds the graph entry point for the SDK's screens by handing the caller's navigation callbacks,
 * per back-stack entry, to OctopusNavigationHandler. Only transitions, onBack and the container
 * reach the graph builder directly; every other callback travels through the handler. onBack
 * serves as both the graph's back action and the handler's onBack, so both paths pop the same
 * way, by default navController.navigateUp(). The graph builder, octopusScreens, registers each
 * destination, with its deep links and transition, inside OctopusContent and the container.
 */
package com.dalnoren.sdk.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.Navigator
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.toRoute
import com.dalnoren.sdk.InternalOctopusApi
import com.dalnoren.sdk.OctopusSDK
import com.dalnoren.sdk.domain.model.CreatePostScreenInfo
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.model.ProfileField
import com.dalnoren.sdk.ui.comments.details.CommentDetailsScreen
import com.dalnoren.sdk.ui.comments.medias.CommentMediasScreen
import com.dalnoren.sdk.ui.comments.replies.medias.ReplyMediasScreen
import com.dalnoren.sdk.ui.components.OctopusNavigationHandler
import com.dalnoren.sdk.ui.components.UrlOpeningStrategy
import com.dalnoren.sdk.ui.groups.GroupsScreen
import com.dalnoren.sdk.ui.groups.details.GroupDetailsScreen
import com.dalnoren.sdk.ui.home.OctopusHomeScreen
import com.dalnoren.sdk.ui.posts.create.CreatePostScreen
import com.dalnoren.sdk.ui.posts.details.PostDetailsScreen
import com.dalnoren.sdk.ui.posts.medias.PostMediasScreen
import com.dalnoren.sdk.ui.profile.activity.ActivityScreen
import com.dalnoren.sdk.ui.profile.avatar.ProfileAvatarScreen
import com.dalnoren.sdk.ui.profile.current.nickname.ValidateNicknameScreen
import com.dalnoren.sdk.ui.profile.others.summary.ProfileSummaryScreen
import kotlin.reflect.KType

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
    this.octopusScreens(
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
                onBack = onBack,
                content = { container(this, backStackEntry, content) },
            )
        }
    )
}

/**
 * Registers the SDK's destinations, one statement each, of the form
 * `octopusScreen<OctopusDestination.X>(transitions, container) { XScreen(navController, ...) }`
 * (a route object is called in the lambda: `{ SettingsRoute(navController)(this, it) }`). A nested
 * graph is registered with its start destination, since a graph without it cannot be built.
 */
private fun NavGraphBuilder.octopusScreens(
    navController: NavHostController,
    transitions: OctopusTransitions?,
    onBack: () -> Unit,
    container: @Composable AnimatedVisibilityScope.(NavBackStackEntry, @Composable () -> Unit) -> Unit,
) {
    octopusScreen<OctopusDestination.Home>(transitions, container) { OctopusHomeScreen(navController, onBack = onBack) } // the overload without navigation callbacks

    octopusScreen<OctopusDestination.Groups>(transitions, container) { GroupsScreen(navController) }

    octopusScreen<OctopusDestination.GroupDetails>(transitions, container) { it.toRoute<OctopusDestination.GroupDetails>().run { GroupDetailsScreen(navController, groupId, origin) } }

    octopusScreen<OctopusDestination.PostDetails>(transitions, container) {
        it.toRoute<OctopusDestination.PostDetails>().run {
            PostDetailsScreen(navController, postId, origin = origin, commentId = commentId, scrollToLatestComment = scrollToLatestComment, focusCommentInputField = focusCommentInputField, hasFeaturedComment = hasFeaturedComment)
        }
    }

    octopusScreen<OctopusDestination.CreatePost>(transitions, container) { it.toRoute<OctopusDestination.CreatePost>().run { CreatePostScreen(navController, type = type, groupId = groupId, prefilledText = prefilledText, prefilledImageUri = prefilledImageUri, prefilledCustomActionLabel = prefilledCustomActionLabel, prefilledCustomActionUrl = prefilledCustomActionUrl) } }

    octopusScreen<OctopusDestination.PostMedias>(transitions, container) { it.toRoute<OctopusDestination.PostMedias>().run { PostMediasScreen(navController, postId, selectedIndex = selectedIndex) } }

    octopusScreen<OctopusDestination.CommentDetails>(transitions, container) {
        it.toRoute<OctopusDestination.CommentDetails>().run {
            CommentDetailsScreen(navController, commentId, replyId = replyId, showViewPostButton = showViewPostButton, scrollToLatestReply = scrollToLatestReply, focusReplyInputField = focusReplyInputField)
        }
    }

    octopusScreen<OctopusDestination.CommentMedias>(transitions, container) { it.toRoute<OctopusDestination.CommentMedias>().run { CommentMediasScreen(navController, commentId, selectedIndex = selectedIndex) } }

    octopusScreen<OctopusDestination.ReplyMedias>(transitions, container) { it.toRoute<OctopusDestination.ReplyMedias>().run { ReplyMediasScreen(navController, replyId, selectedIndex = selectedIndex) } }

    octopusScreen<OctopusDestination.ValidateNickname>(transitions, container) { ValidateNicknameScreen(navController) }

    octopusScreen<OctopusDestination.Activity>(transitions, container) { it.toRoute<OctopusDestination.Activity>().run { ActivityScreen(navController, userId, selectedTabIndex, clientUserId) } }

    octopusScreen<OctopusDestination.ProfileSummary>(transitions, container) { it.toRoute<OctopusDestination.ProfileSummary>().run { ProfileSummaryScreen(navController, userId, clientUserId = clientUserId) } }

    octopusScreen<OctopusDestination.ProfileAvatar>(transitions, container) { ProfileAvatarScreen(navController, it.toRoute<OctopusDestination.ProfileAvatar>().userId) }

    // The sign-in pages, started at the e-mail page.
    navigation<OctopusDestination.ConnectionGraph>(startDestination = OctopusDestination.MagicLinkEmail) {
        octopusScreen<OctopusDestination.MagicLinkEmail>(transitions, container, magicLinkEmailComposable(navController))

        octopusScreen<OctopusDestination.MagicLinkConfirmation>(transitions, container, magicLinkConfirmationComposable(navController))
    }

    // The current user's profile and settings, started at the profile summary; the settings pop
    // the whole graph on log-out and account deletion.
    navigation<OctopusDestination.CurrentUserProfileGraph>(startDestination = OctopusDestination.CurrentUserProfileSummary()) {
        octopusScreen<OctopusDestination.CurrentUserProfileSummary>(transitions, container) { CurrentUserProfileSummaryRoute(navController)(this, it) }

        octopusScreen<OctopusDestination.CurrentUserProfileEdit>(transitions, container) { CurrentUserProfileEditRoute(navController)(this, it) }

        octopusScreen<OctopusDestination.Settings>(transitions, container) { SettingsRoute(navController)(this, it) }

        octopusScreen<OctopusDestination.ProfileSettings>(transitions, container) { ProfileSettingsRoute(navController)(this, it) }

        octopusScreen<OctopusDestination.DeleteAccount>(transitions, container) { DeleteAccountRoute(navController)(this, it) }

        octopusScreen<OctopusDestination.HowToReportContent>(transitions, container) { HowToReportContentRoute(navController)(this, it) }
    }
}

/**
 * Registers destination [T] through [octopusComposable], with the deep links of
 * OctopusDeepLinks.kt and the transition [transitions] gives [T]; the screen runs in
 * OctopusContent (the SDK's Koin container), inside the caller's [container].
 */
private inline fun <reified T : OctopusDestination> NavGraphBuilder.octopusScreen(
    transitions: OctopusTransitions?,
    noinline container: @Composable AnimatedVisibilityScope.(NavBackStackEntry, @Composable () -> Unit) -> Unit,
    noinline content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit,
) {
    val screen = OctopusComposableContent(container, content)
    octopusComposable<T>(
        container = { _, _, composable -> composable() },
        deepLinks = octopusNavDeepLinks<T>(),
        transition = octopusTransition<T>(transitions),
        // Screen objects (this one, the *Route classes) are called through their own type: handed
        // over as function values, their composable invoke would not be found at run time.
        content = { backStackEntry -> screen(this, backStackEntry) },
    )
}

/*
 * Wires Octopus screens into a host app's Jetpack Compose navigation graph and gives the host
 * typed shortcuts for opening them. octopusComposable registers one destination type T. It passes
 * the optional transition's four animations straight to Compose Navigation and runs each screen
 * inside a container composable the host supplies. Each navigateTo helper builds an
 * OctopusDestination route object and hands it to NavController.navigate along with the caller's
 * options and extras. Create Post is the one helper that also writes shared state, the SDK's
 * bridge share-token provider, before it navigates.
 */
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
