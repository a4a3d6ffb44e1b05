/*
 * Holds deep link sub-paths and sub-path patterns, both empty by default.
 */
package com.dalnoren.sdk.ui

import androidx.navigation.NavDeepLink
import androidx.navigation.navDeepLink
import com.dalnoren.sdk.OctopusSDK

data class OctopusDeepLinks(
    val subPaths: List<String> = emptyList(),
    val subPathPatterns: List<String> = emptyList()
)

/**
 * Deep link configurations for each navigation destination.
 *
 * This file defines how deep links map to navigation destinations in the Octopus SDK.
 * Each destination can have:
 * - Empty [OctopusDeepLinks.subPaths]: No direct deep linking
 * - Custom [OctopusDeepLinks.subPaths]: One or more exact paths
 * - Custom [OctopusDeepLinks.subPathPatterns]: Flexible path patterns with placeholders
 *
 * All paths are prefixed with "octopus-sdk://" and with each of [OctopusSDK.appDeepLinkBasePaths].
 *
 * When adding a new destination, you must add its deep link configuration here.
 */
internal inline fun <reified T : OctopusDestination> octopusDeepLinks(): OctopusDeepLinks {
    // The when compares exact KClass values, so a subclass of a listed destination does not match
    // its parent's entry and falls through to the else branch.
    return when (T::class) {
        OctopusDestination.Home::class -> OctopusDeepLinks(
            subPaths = listOf("", "home")
        )

        // The plain "post" path gets its arguments from the PostDetails route through
        // navDeepLink<T>. In the pattern, the {postId} and {commentId} placeholders bind to
        // destination arguments of the same names.
        OctopusDestination.PostDetails::class -> OctopusDeepLinks(
            subPaths = listOf("post"),
            subPathPatterns = listOf(
                "post/{postId}/comment/{commentId}"
            )
        )

        OctopusDestination.CreatePost::class -> OctopusDeepLinks(
            subPaths = listOf("post/create")
        )

        // There are two patterns so a link may leave out or include the selected index. Both route
        // to PostMedias.
        OctopusDestination.PostMedias::class -> OctopusDeepLinks(
            subPathPatterns = listOf(
                "post/{postId}/medias",
                "post/{postId}/medias/{selectedIndex}"
            )
        )

        // Like PostDetails: an exact path for the typed route, plus a pattern that names a reply
        // within the comment.
        OctopusDestination.CommentDetails::class -> OctopusDeepLinks(
            subPaths = listOf("comment"),
            subPathPatterns = listOf(
                "comment/{commentId}/reply/{replyId}"
            )
        )

        OctopusDestination.CommentMedias::class -> OctopusDeepLinks(
            subPathPatterns = listOf(
                "comment/{commentId}/medias",
                "comment/{commentId}/medias/{selectedIndex}"
            )
        )

        OctopusDestination.ReplyMedias::class -> OctopusDeepLinks(
            subPathPatterns = listOf(
                "reply/{replyId}/medias",
                "reply/{replyId}/medias/{selectedIndex}"
            )
        )

        OctopusDestination.MagicLinkEmail::class -> OctopusDeepLinks(
            subPaths = listOf("magic-link/email")
        )

        OctopusDestination.MagicLinkConfirmation::class -> OctopusDeepLinks(
            subPaths = listOf("magic-link/confirm")
        )

        OctopusDestination.ValidateNickname::class -> OctopusDeepLinks(
            subPaths = listOf("validate-nickname")
        )

        OctopusDestination.CurrentUserProfileSummary::class -> OctopusDeepLinks(
            subPaths = listOf("current-profile")
        )

        OctopusDestination.CurrentUserProfileEdit::class -> OctopusDeepLinks(
            subPaths = listOf("current-profile/edit")
        )

        OctopusDestination.Settings::class -> OctopusDeepLinks(
            subPaths = listOf("settings")
        )

        OctopusDestination.ProfileSettings::class -> OctopusDeepLinks(
            subPaths = listOf("settings/profile")
        )

        OctopusDestination.DeleteAccount::class -> OctopusDeepLinks(
            subPaths = listOf("settings/delete-account")
        )

        OctopusDestination.HowToReportContent::class -> OctopusDeepLinks(
            subPaths = listOf("settings/how-to-report-content")
        )

        OctopusDestination.ProfileSummary::class -> OctopusDeepLinks(
            subPaths = listOf("profile")
        )

        // There is only a pattern here, so ProfileAvatar has no typed sub-path link.
        OctopusDestination.ProfileAvatar::class -> OctopusDeepLinks(
            subPathPatterns = listOf("profile/{userId}/avatar")
        )

        else -> OctopusDeepLinks()
    }
}

/**
 * Generates NavDeepLink list for a given destination type with a custom base path.
 *
 * @param basePath The base path to prepend to all deep link paths
 * @return List of [NavDeepLink] that route to this destination
 */
internal inline fun <reified T : OctopusDestination> octopusNavDeepLinks(basePath: String): List<NavDeepLink> {
    val deepLinks = octopusDeepLinks<T>()

    // navDeepLink<T> adds T's route arguments to basePath + path, so these sub-paths carry no
    // placeholders of their own.
    val subPathLinks = deepLinks.subPaths.map { path ->
        navDeepLink<T>(basePath = basePath + path)
    }

    val patternLinks = deepLinks.subPathPatterns.map { path ->
        navDeepLink {
            // The base and pattern are joined with no separator in between, so basePath must
            // already end with a slash. Both callers make sure it does.
            uriPattern = "$basePath$path"
        }
    }

    // Links from exact sub-paths come before links from patterns in the returned list.
    return subPathLinks + patternLinks
}

/**
 * Generates NavDeepLink list for a given destination type with internal base path (octopus-sdk://).
 *
 * @return List of [NavDeepLink] that route to this destination
 */
internal inline fun <reified T : OctopusDestination> octopusInternalNavDeepLinks(): List<NavDeepLink> {
    return octopusNavDeepLinks<T>(basePath = OctopusSDK.INTERNAL_DEEP_LINK_BASE_PATH)
}

/**
 * Generates NavDeepLink list for a given destination type with app-specific base paths.
 * Combines deep links from all base paths defined in [OctopusSDK.appDeepLinkBasePaths].
 *
 * @return List of [NavDeepLink] that route to this destination
 */
internal inline fun <reified T : OctopusDestination> octopusAppNavDeepLinks(): List<NavDeepLink> {
    return OctopusSDK.appDeepLinkBasePaths.flatMap { basePath ->
        val formattedBasePath = if (basePath.endsWith("/")) basePath else "$basePath/"
        octopusNavDeepLinks<T>(basePath = formattedBasePath)
    }
}

/**
 * Generates NavDeepLink list for a given destination type combining both:
 * - Internal SDK deep links (octopus-sdk://)
 * - App-specific deep links (from OctopusSDK.appDeepLinkBasePaths)
 *
 * @return List of [NavDeepLink] that route to this destination
 */
internal inline fun <reified T : OctopusDestination> octopusNavDeepLinks(): List<NavDeepLink> {
    // Internal links come first, then the links for each app base path in the order it is listed.
    return octopusInternalNavDeepLinks<T>() + octopusAppNavDeepLinks<T>()
}
