/*
 * Shows one post's details through two public entry points, both marking the origin as the client
 * app. OctopusPostDetailsScreen is for hosts that own the navigation graph: it hands the given
 * controller and post id straight to PostDetailsScreen with the header turned off.
 * OctopusPostDetailsContent first passes the caller's navigation callbacks to
 * OctopusNavigationHandler, then draws PostDetailsContent inside it. A preview composable closes
 * the file.
 */
package com.dalnoren.sdk.ui.posts.details

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavHostController
import com.dalnoren.sdk.domain.model.ProfileField
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.components.OctopusNavigationHandler
import com.dalnoren.sdk.ui.components.UrlOpeningStrategy

/**
 * Screen dedicated to displaying a post's details.
 * 
 * Use this screen when your application provides the Navigation Host.
 * 
 * @param navController The navigation controller used to navigate to other screens (e.g. comments).
 * @param postId The unique identifier of the post to display.
 * @param modifier Optional modifier for the screen's root container.
 */
@Composable
fun OctopusPostDetailsScreen(
    navController: NavHostController,
    postId: String,
    modifier: Modifier = Modifier
) {
    // The header is always off here, and unlike the content variant this entry takes no onBack
    // callback; both variants pass CLIENT_APP as the origin.
    PostDetailsScreen(
        navController = navController,
        postId = postId,
        modifier = modifier,
        origin = OctopusDestination.Origin.CLIENT_APP,
        showHeader = false
    )
}

/**
 * Headless composable for displaying a single post's details.
 * 
 * Use this component when you don't provide a NavHost, but need Octopus to handle 
 * internal and external navigation for this specific feature.
 * 
 * @param navController The navigation controller used to navigate to other screens (e.g. comments).
 * @param postId The unique identifier of the post to display.
 * @param modifier Optional modifier for the screen's root container.
 * @param onNavigateToLogin Invoked when an action requires authentication but the user is a guest.
 * @param onNavigateToProfileEdit Invoked to navigate to a specific profile field update.
 * @param onNavigateToClientObject Invoked to navigate to a client app object (slug).
 * @param onNavigateToUrl Invoked when a link in the content is clicked, allowing the client app to 
 * prioritize, open in SDK, or open natively in browser. Defaults to [UrlOpeningStrategy.HandledByOctopus].
 * @param onNavigateToProfile Invoked when a user's avatar or name is clicked to view their profile.
 * @param onBack Invoked when the back button in the header (if visible) is clicked.
 */
@Composable
fun OctopusPostDetailsContent(
    navController: NavHostController,
    postId: String,
    modifier: Modifier = Modifier,
    onNavigateToLogin: (() -> Unit)? = null,
    onNavigateToProfileEdit: ((ProfileField) -> Unit)? = null,
    onNavigateToClientObject: ((String) -> Unit)? = null,
    onNavigateToUrl: ((String) -> UrlOpeningStrategy)? = { UrlOpeningStrategy.HandledByOctopus },
    onNavigateToProfile: ((String) -> Unit)? = null,
    onBack: (() -> Unit)? = null
) {
    // Each callback is forwarded exactly as received, nulls included. The one exception is
    // onNavigateToUrl, whose default is a lambda that returns HandledByOctopus for every URL, so
    // links stay with the SDK unless the caller supplies its own lambda or passes null explicitly.
    OctopusNavigationHandler(
        onNavigateToLogin = onNavigateToLogin,
        onNavigateToProfileEdit = onNavigateToProfileEdit,
        onNavigateToClientObject = onNavigateToClientObject,
        onNavigateToUrl = onNavigateToUrl,
        onNavigateToProfile = onNavigateToProfile,
        onBack = onBack
    ) {
        // This call gets no callbacks and no header flag; it runs as the handler's content lambda
        // with the same controller, post id and modifier.
        PostDetailsContent(
            navController = navController,
            postId = postId,
            modifier = modifier,
            origin = OctopusDestination.Origin.CLIENT_APP
        )
    }
}

/**
 * The preview body holds only an empty OctopusTheme, so it draws no post content.
 */
@Preview
@Composable
private fun OctopusPostDetailsScreenPreview() {
    OctopusTheme {
    }
}
