/*
 * Registers Octopus screens in a Compose navigation graph, giving each one deep links under the
 * fixed octopus-sdk scheme and under every app base path held by OctopusSDK.appDeepLinkBasePaths.
 * The destination type C chooses, through a table keyed by its class, a list of sub-paths and a
 * list of raw URI patterns. Sub-paths become type-safe links whose arguments are added by the
 * navigation library from C's properties, while patterns are used exactly as written. The SDK
 * links and the app links are then joined, a transition is looked up for C, and everything is
 * passed to composable<C>, whose content is drawn through the caller's container.
 */
package com.dalnoren.sdk.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navDeepLink
import com.dalnoren.sdk.OctopusSDK
import kotlin.reflect.KType

/**
 * Registers the destination [C] as a composable. Its deep links are built for the SDK's own
 * base path and for each app base path, and its transition is taken from [transitions].
 */
inline fun <reified C : OctopusDestination> NavGraphBuilder.octopusComposable(
    noinline container: @Composable AnimatedContentScope.(
        NavBackStackEntry,
        @Composable AnimatedContentScope.(C) -> Unit,
    ) -> Unit,
    typeMap: Map<KType, @JvmSuppressWildcards NavType<*>> = emptyMap(),
    transitions: OctopusTransitions? = OctopusTransitionsDefaults(),
    noinline content: @Composable (AnimatedContentScope.(C) -> Unit),
) {

    // Matching on C::class works only because C is reified. A destination missing from this table
    // falls to the else branch, which builds OctopusDeepLinks with its constructor defaults.
    val deepLinks: OctopusDeepLinks = when (C::class) {
        OctopusDestination.Home::class -> OctopusDeepLinks(
            subPaths = listOf(
                "",
                "home",
            )
        )

        // Posts
        OctopusDestination.PostDetails::class -> OctopusDeepLinks(
            subPaths = listOf(
                "post",
            ),
            subPathPatterns = listOf(
                "post/{postId}/comment/{commentId}",
            )
        )
        OctopusDestination.CreatePost::class -> OctopusDeepLinks(
            subPaths = listOf(
                "post/create",
            )
        )
        // Two patterns are listed so that a link with no selectedIndex segment still matches. The
        // placeholder names must match C's argument names for the values to be filled in.
        OctopusDestination.PostMedias::class -> OctopusDeepLinks(
            subPathPatterns = listOf(
                "post/{postId}/medias",
                "post/{postId}/medias/{selectedIndex}",
            )
        )

        // Comments
        OctopusDestination.CommentDetails::class -> OctopusDeepLinks(
            subPaths = listOf(
                "comment",
            ),
            subPathPatterns = listOf(
                "comment/{commentId}/reply/{replyId}",
            )
        )
        OctopusDestination.CommentMedias::class -> OctopusDeepLinks(
            subPathPatterns = listOf(
                "comment/{commentId}/medias",
                "comment/{commentId}/medias/{selectedIndex}",
            )
        )

        // Replies
        OctopusDestination.ReplyMedias::class -> OctopusDeepLinks(
            subPathPatterns = listOf(
                "reply/{replyId}/medias",
                "reply/{replyId}/medias/{selectedIndex}",
            )
        )

        // Magic links
        OctopusDestination.MagicLinkEmail::class -> OctopusDeepLinks(
            subPaths = listOf(
                "magic-link/email",
            )
        )
        OctopusDestination.MagicLinkConfirmation::class -> OctopusDeepLinks(
            subPaths = listOf(
                "magic-link/confirm",
            )
        )

        // Nickname
        OctopusDestination.ValidateNickname::class -> OctopusDeepLinks(
            subPaths = listOf(
                "validate-nickname",
            )
        )

        // Current user profile
        OctopusDestination.CurrentUserProfileSummary::class -> OctopusDeepLinks(
            subPaths = listOf(
                "current-profile",
            )
        )
        OctopusDestination.CurrentUserProfileEdit::class -> OctopusDeepLinks(
            subPaths = listOf(
                "current-profile/edit",
            )
        )

        // Settings
        OctopusDestination.Settings::class -> OctopusDeepLinks(
            subPaths = listOf(
                "settings",
            )
        )
        OctopusDestination.ProfileSettings::class -> OctopusDeepLinks(
            subPaths = listOf(
                "settings/profile",
            )
        )
        OctopusDestination.DeleteAccount::class -> OctopusDeepLinks(
            subPaths = listOf(
                "settings/delete-account",
            )
        )
        OctopusDestination.HowToReportContent::class -> OctopusDeepLinks(
            subPaths = listOf(
                "settings/how-to-report-content",
            )
        )

        // Profile
        OctopusDestination.ProfileSummary::class -> OctopusDeepLinks(
            subPaths = listOf(
                "profile",
            ),
        )
        // This entry has only a raw pattern, so userId in the URI is the only way the link
        // supplies the argument.
        OctopusDestination.ProfileAvatar::class -> OctopusDeepLinks(
            subPathPatterns = listOf(
                "profile/{userId}/avatar",
            ),
        )

        else -> OctopusDeepLinks()
    }

    val sdkDeepLinks = deepLinks.subPaths.map { path ->
        navDeepLink<C>(basePath = "octopus-sdk://$path", typeMap = typeMap)
    } + deepLinks.subPathPatterns.map { customPath ->
        navDeepLink { uriPattern = "octopus-sdk://$customPath" }
    }


    // This list is read once, when the destination is registered, and each app base path gives its
    // own full set of links. If the list is empty, no app links are added and only the octopus-sdk
    // links remain.
    val appNavDeepLinks: List<NavDeepLink> = OctopusSDK.appDeepLinkBasePaths.map {
        val basePath = if (it.endsWith("/")) it else "$it/"

        // This table has the same entries as the one above. If one is edited without the other,
        // the app links will differ from the octopus-sdk links for that destination.
        val deepLinks: OctopusDeepLinks = when (C::class) {
            // With the empty sub-path, the normalized app base path on its own opens Home.
            OctopusDestination.Home::class -> OctopusDeepLinks(
                subPaths = listOf(
                    "",
                    "home",
                )
            )

            // Posts
            OctopusDestination.PostDetails::class -> OctopusDeepLinks(
                subPaths = listOf(
                    "post",
                ),
                subPathPatterns = listOf(
                    "post/{postId}/comment/{commentId}",
                )
            )
            OctopusDestination.CreatePost::class -> OctopusDeepLinks(
                subPaths = listOf(
                    "post/create",
                )
            )
            // This must stay in step with the octopus-sdk PostMedias patterns, so that both
            // schemes accept the same index-less and indexed forms.
            OctopusDestination.PostMedias::class -> OctopusDeepLinks(
                subPathPatterns = listOf(
                    "post/{postId}/medias",
                    "post/{postId}/medias/{selectedIndex}",
                )
            )

            // Comments
            OctopusDestination.CommentDetails::class -> OctopusDeepLinks(
                subPaths = listOf(
                    "comment",
                ),
                subPathPatterns = listOf(
                    "comment/{commentId}/reply/{replyId}",
                )
            )
            OctopusDestination.CommentMedias::class -> OctopusDeepLinks(
                subPathPatterns = listOf(
                    "comment/{commentId}/medias",
                    "comment/{commentId}/medias/{selectedIndex}",
                )
            )

            // Replies
            OctopusDestination.ReplyMedias::class -> OctopusDeepLinks(
                subPathPatterns = listOf(
                    "reply/{replyId}/medias",
                    "reply/{replyId}/medias/{selectedIndex}",
                )
            )

            // Magic links
            OctopusDestination.MagicLinkEmail::class -> OctopusDeepLinks(
                subPaths = listOf(
                    "magic-link/email",
                )
            )
            OctopusDestination.MagicLinkConfirmation::class -> OctopusDeepLinks(
                subPaths = listOf(
                    "magic-link/confirm",
                )
            )

            // Nickname
            OctopusDestination.ValidateNickname::class -> OctopusDeepLinks(
                subPaths = listOf(
                    "validate-nickname",
                )
            )

            // Current user profile
            OctopusDestination.CurrentUserProfileSummary::class -> OctopusDeepLinks(
                subPaths = listOf(
                    "current-profile",
                )
            )
            OctopusDestination.CurrentUserProfileEdit::class -> OctopusDeepLinks(
                subPaths = listOf(
                    "current-profile/edit",
                )
            )

            // Settings
            OctopusDestination.Settings::class -> OctopusDeepLinks(
                subPaths = listOf(
                    "settings",
                )
            )
            OctopusDestination.ProfileSettings::class -> OctopusDeepLinks(
                subPaths = listOf(
                    "settings/profile",
                )
            )
            OctopusDestination.DeleteAccount::class -> OctopusDeepLinks(
                subPaths = listOf(
                    "settings/delete-account",
                )
            )
            OctopusDestination.HowToReportContent::class -> OctopusDeepLinks(
                subPaths = listOf(
                    "settings/how-to-report-content",
                )
            )

            // Profile
            OctopusDestination.ProfileSummary::class -> OctopusDeepLinks(
                subPaths = listOf(
                    "profile",
                ),
            )
            // The avatar link is reachable under each app base path only through this pattern,
            // with userId taken from the URI.
            OctopusDestination.ProfileAvatar::class -> OctopusDeepLinks(
                subPathPatterns = listOf(
                    "profile/{userId}/avatar",
                ),
            )

            else -> OctopusDeepLinks()
        }

        // Each base path yields its own list, so the outer map produces a list of lists. The
        // flatten below joins them into one list of NavDeepLink.
        deepLinks.subPaths.map { path ->
            navDeepLink<C>(basePath = "$basePath$path", typeMap = typeMap)
        } + deepLinks.subPathPatterns.map { customPath ->
            navDeepLink { uriPattern = "$basePath$customPath" }
        }

    }.flatten()

    // The octopus-sdk links come first, followed by the app links in the order of
    // appDeepLinkBasePaths.
    val allDeepLinks = sdkDeepLinks + appNavDeepLinks

    // When transitions is null, or gives no transition for C, every transition argument below is
    // null.
    val transition = transitions?.getTransition(C::class)

    // A null transition argument leaves that animation to the NavHost's own default. sizeTransform
    // is always null here. The content lambda passes the back-stack entry and the screen content
    // to container, which must supply the C value when it calls content.
    composable<C>(
        typeMap = typeMap,
        deepLinks = allDeepLinks,
        enterTransition = transition?.enterTransition,
        exitTransition = transition?.exitTransition,
        popEnterTransition = transition?.popEnterTransition,
        popExitTransition = transition?.popExitTransition,
        sizeTransform = null,
        content = { navBackStackEntry ->
            container(navBackStackEntry, content)
        }
    )
}
