/*
 * Builds the navigation graph entry for one SDK screen type, so the screen can be reached both
 * through type-safe navigation and through URIs. For a destination type T, a fixed table picks
 * plain sub-paths and argument patterns. These become deep links under the SDK's own scheme, and
 * again under every base path the host app has registered in OctopusSDK. That list is handed to
 * composable together with the typeMap and any transitions set for T, and the screen content is
 * drawn inside the caller's container. Base paths are read when the graph is built, so they must
 * be set before that.
 */
package com.dalnoren.sdk.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navDeepLink

import com.dalnoren.sdk.OctopusSDK

import kotlin.reflect.KType

/**
 * Prefix of every SDK-scheme link. PublishedApi lets the public inline function below refer to
 * this internal constant once it is inlined into callers.
 */
@PublishedApi
internal const val OCTOPUS_SDK_SCHEME = "octopus-sdk://"

// Registers an octopus destination as a composable in the nav graph, with its deep links
// on the SDK scheme and on every app deep link base path.
public inline fun <reified T : OctopusDestination> NavGraphBuilder.octopusComposable(
	noinline container: @Composable (
		contentTransitionScope: AnimatedVisibilityScope,
		backStackEntry: NavBackStackEntry,
		content: @Composable () -> Unit,
	) -> Unit,
	typeMap: Map<KType, @JvmSuppressWildcards NavType<*>>,
	transitions: OctopusTransitions?,
	noinline content: @Composable (
		contentTransitionScope: AnimatedContentScope,
		backStackEntry: NavBackStackEntry,
	) -> Unit,
) {
	val destinationDeepLinks = when (T::class) {
		OctopusDestination.Home::class -> OctopusDeepLinks(subPaths = listOf("", "home"))
		// PostDetails answers both on its base path, with arguments drawn from its route, and on
		// an explicit pattern that also carries a comment id.
		OctopusDestination.PostDetails::class -> OctopusDeepLinks(subPaths = listOf("post"), subPathPatterns = listOf("post/{postId}/comment/{commentId}"))
		OctopusDestination.CreatePost::class -> OctopusDeepLinks(subPaths = listOf("post/create"))
		OctopusDestination.PostMedias::class -> OctopusDeepLinks(subPathPatterns = listOf("post/{postId}/medias", "post/{postId}/medias/{selectedIndex}"))
		OctopusDestination.CommentDetails::class -> OctopusDeepLinks(subPaths = listOf("comment"), subPathPatterns = listOf("comment/{commentId}/reply/{replyId}"))
		OctopusDestination.CommentMedias::class -> OctopusDeepLinks(subPathPatterns = listOf("comment/{commentId}/medias", "comment/{commentId}/medias/{selectedIndex}"))
		OctopusDestination.ReplyMedias::class -> OctopusDeepLinks(subPathPatterns = listOf("reply/{replyId}/medias", "reply/{replyId}/medias/{selectedIndex}"))
		OctopusDestination.MagicLinkEmail::class -> OctopusDeepLinks(subPaths = listOf("magic-link/email"))
		OctopusDestination.MagicLinkConfirmation::class -> OctopusDeepLinks(subPaths = listOf("magic-link/confirm"))
		OctopusDestination.ValidateNickname::class -> OctopusDeepLinks(subPaths = listOf("validate-nickname"))
		OctopusDestination.CurrentUserProfileSummary::class -> OctopusDeepLinks(subPaths = listOf("current-profile"))
		OctopusDestination.CurrentUserProfileEdit::class -> OctopusDeepLinks(subPaths = listOf("current-profile/edit"))
		OctopusDestination.Settings::class -> OctopusDeepLinks(subPaths = listOf("settings"))
		OctopusDestination.ProfileSettings::class -> OctopusDeepLinks(subPaths = listOf("settings/profile"))
		OctopusDestination.DeleteAccount::class -> OctopusDeepLinks(subPaths = listOf("settings/delete-account"))
		OctopusDestination.HowToReportContent::class -> OctopusDeepLinks(subPaths = listOf("settings/how-to-report-content"))
		OctopusDestination.ProfileSummary::class -> OctopusDeepLinks(subPaths = listOf("profile"))
		OctopusDestination.ProfileAvatar::class -> OctopusDeepLinks(subPathPatterns = listOf("profile/{userId}/avatar"))
		else -> OctopusDeepLinks()
	}
	val destinationSubPaths = destinationDeepLinks.subPaths
	// navDeepLink<T> takes the base path and adds T's route properties as URI arguments, so "post"
	// becomes a link that fills PostDetails from the URI. The destination's typeMap goes along, so
	// custom-typed arguments build too.
	var deepLinks = destinationSubPaths.map { subPath ->
		val fullSubPath = "$OCTOPUS_SDK_SCHEME$subPath"
		navDeepLink<T>(
			basePath = fullSubPath,
			typeMap = typeMap,
		)
	}
	val destinationPatterns = destinationDeepLinks.subPathPatterns
	// Patterns are used as written. Their placeholder names must match T's argument names for the
	// values to reach the destination.
	destinationPatterns.forEach { customPath ->
		deepLinks = deepLinks + navDeepLink { uriPattern = "$OCTOPUS_SDK_SCHEME$customPath" }
	}
	// Read on each call, so only base paths registered before the graph is built get links.
	val appDeepLinksBasePaths = OctopusSDK.appDeepLinkBasePaths
	deepLinks = deepLinks + appDeepLinksBasePaths.flatMap { appBasePath ->
		val fullAppBasePath = if (appBasePath.endsWith("/")) appBasePath else "$appBasePath/"
		// Same table as the SDK-scheme one above. When a destination's paths change, both tables
		// must be edited to keep SDK and app links in step.
		val appDestinationDeepLinks = when (T::class) {
			OctopusDestination.Home::class -> OctopusDeepLinks(subPaths = listOf("", "home"))
			OctopusDestination.PostDetails::class -> OctopusDeepLinks(subPaths = listOf("post"), subPathPatterns = listOf("post/{postId}/comment/{commentId}"))
			OctopusDestination.CreatePost::class -> OctopusDeepLinks(subPaths = listOf("post/create"))
			OctopusDestination.PostMedias::class -> OctopusDeepLinks(subPathPatterns = listOf("post/{postId}/medias", "post/{postId}/medias/{selectedIndex}"))
			OctopusDestination.CommentDetails::class -> OctopusDeepLinks(subPaths = listOf("comment"), subPathPatterns = listOf("comment/{commentId}/reply/{replyId}"))
			OctopusDestination.CommentMedias::class -> OctopusDeepLinks(subPathPatterns = listOf("comment/{commentId}/medias", "comment/{commentId}/medias/{selectedIndex}"))
			OctopusDestination.ReplyMedias::class -> OctopusDeepLinks(subPathPatterns = listOf("reply/{replyId}/medias", "reply/{replyId}/medias/{selectedIndex}"))
			OctopusDestination.MagicLinkEmail::class -> OctopusDeepLinks(subPaths = listOf("magic-link/email"))
			OctopusDestination.MagicLinkConfirmation::class -> OctopusDeepLinks(subPaths = listOf("magic-link/confirm"))
			OctopusDestination.ValidateNickname::class -> OctopusDeepLinks(subPaths = listOf("validate-nickname"))
			OctopusDestination.CurrentUserProfileSummary::class -> OctopusDeepLinks(subPaths = listOf("current-profile"))
			OctopusDestination.CurrentUserProfileEdit::class -> OctopusDeepLinks(subPaths = listOf("current-profile/edit"))
			OctopusDestination.Settings::class -> OctopusDeepLinks(subPaths = listOf("settings"))
			OctopusDestination.ProfileSettings::class -> OctopusDeepLinks(subPaths = listOf("settings/profile"))
			OctopusDestination.DeleteAccount::class -> OctopusDeepLinks(subPaths = listOf("settings/delete-account"))
			OctopusDestination.HowToReportContent::class -> OctopusDeepLinks(subPaths = listOf("settings/how-to-report-content"))
			OctopusDestination.ProfileSummary::class -> OctopusDeepLinks(subPaths = listOf("profile"))
			OctopusDestination.ProfileAvatar::class -> OctopusDeepLinks(subPathPatterns = listOf("profile/{userId}/avatar"))
			else -> OctopusDeepLinks()
		}
		val appDestinationSubPaths = appDestinationDeepLinks.subPaths
		var appDeepLinks = appDestinationSubPaths.map { subPath ->
			val fullSubPath = "$fullAppBasePath$subPath"
			navDeepLink<T>(
				basePath = fullSubPath,
				typeMap = typeMap,
			)
		}
		val appDestinationPatterns = appDestinationDeepLinks.subPathPatterns
		appDestinationPatterns.forEach { customPath ->
			appDeepLinks = appDeepLinks + navDeepLink { uriPattern = "$fullAppBasePath$customPath" }
		}
		// flatMap joins each base path's list into one list, placed after the SDK-scheme links.
		// With no base paths registered, only SDK-scheme links remain.
		appDeepLinks
	}
	// If transitions is null, or gives nothing for T, all four values are null and the
	// NavHost-level transitions apply to this destination.
	val transition = transitions?.getTransition(T::class)
	val enterTransition = transition?.enterTransition
	val exitTransition = transition?.exitTransition
	val popEnterTransition = transition?.popEnterTransition
	val popExitTransition = transition?.popExitTransition
	composable<T>(
		typeMap = typeMap,
		deepLinks = deepLinks,
		enterTransition = enterTransition,
		exitTransition = exitTransition,
		popEnterTransition = popEnterTransition,
		popExitTransition = popExitTransition,
		sizeTransform = null,
	) { backStackEntry ->
		container(this, backStackEntry) {
			// Inside composable's lambda, this is an AnimatedContentScope, which is also an
			// AnimatedVisibilityScope, so one scope serves both the container and the content.
			content(this, backStackEntry)
		}
	}
}
