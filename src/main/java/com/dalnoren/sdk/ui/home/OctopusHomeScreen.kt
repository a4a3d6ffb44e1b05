/*
 * Builds the SDK's home screen as a composable that navigation hosts can place. The first overload
 * registers the host app's navigation callbacks through OctopusNavigationHandler and then calls
 * the second overload inside it. The second overload resolves the home view model from Koin, picks
 * the logo, title and leading icon, and passes them to OctopusScaffold. The top bar and body come
 * from homeScreenTopBar and homeScreenBody. The first overload's callbacks are not passed on, so
 * the second overload can be called directly when the handler is already set higher in the tree.
 */
package com.dalnoren.sdk.ui.home

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import org.koin.compose.viewmodel.koinViewModel
import com.dalnoren.sdk.domain.model.ProfileField
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.NavigationIconType
import com.dalnoren.sdk.ui.components.OctopusContent
import com.dalnoren.sdk.ui.components.OctopusNavigationHandler
import com.dalnoren.sdk.ui.components.OctopusScaffold
import com.dalnoren.sdk.ui.components.UrlOpeningStrategy

/**
 * Main screen of the Octopus Community SDK.
 *
 * This screen is the entry point of the SDK and displays the community content.
 *
 * Navigation callbacks are automatically wired to the SDK's internal [OctopusNavigationHandler].
 *
 * @param navController Navigation controller used to navigate inside the SDK.
 * @param modifier Modifier applied to the underlying scaffold.
 * @param backIcon Whether the left navigation icon defaults to a back arrow. Set to `false` to hide it
 * when no [leadingNavigationIcon] is provided.
 * @param titleCentered If true, centers the title in the top bar.
 * @param titleText Optional string replacing the default top bar title.
 * @param logo Optional factory for a logo painter. When provided, takes precedence over [titleText] — the
 * logo is displayed instead of text.
 * @param contentPadding Padding values passed to the inner Octopus content.
 * @param onNavigateToLogin Called when the SDK needs the host app to navigate to its login screen.
 * @param onNavigateToProfileEdit Called when the SDK needs the host app to navigate to profile
 * editing.
 * @param onNavigateToClientObject Called when the SDK needs the host app to display a client object.
 * @param onNavigateToUrl Called when the SDK needs the host app to handle a URL.
 * @param onNavigateToProfile Called when the SDK needs the host app to display a user profile.
 * Receives the user's ID.
 * @param onBack Navigation handler used by the top bar back icon. Defaults to
 * `navController::navigateUp`.
 * @param leadingNavigationIcon Left icon used by the top bar. Defaults to [NavigationIconType.Back] when
 * [backIcon] is true.
 */
@Composable
fun OctopusHomeScreen(
    navController: NavHostController, modifier: Modifier = Modifier,
    backIcon: Boolean = true,
    titleCentered: Boolean = false,
    titleText: String? = null,
    logo: (@Composable () -> Painter)? = null,
    contentPadding: PaddingValues = OctopusHomeDefaults.contentPadding(),
    onNavigateToLogin: (() -> Unit)? = null,
    onNavigateToProfileEdit: ((ProfileField) -> Unit)? = null,
    onNavigateToClientObject: ((String) -> Unit)? = null,
    onNavigateToUrl: ((String) -> UrlOpeningStrategy)? = { UrlOpeningStrategy.HandledByOctopus },
    onNavigateToProfile: ((userId: String) -> Unit)? = null,
    onBack: (() -> Unit)? = { navController.navigateUp() },
    leadingNavigationIcon: NavigationIconType? = null,
) {
    // A null callback is passed through as null. The URL callback's default returns
    // HandledByOctopus rather than null, so URLs are reported back as handled by the SDK unless
    // the host supplies its own callback.
    OctopusNavigationHandler(
        onNavigateToLogin = onNavigateToLogin,
        onNavigateToProfileEdit = onNavigateToProfileEdit,
        onNavigateToClientObject = onNavigateToClientObject,
        onNavigateToUrl = onNavigateToUrl,
        onNavigateToProfile = onNavigateToProfile,
    ) {
        // Every parameter of the second overload is supplied by name here, so Kotlin resolves this
        // call to that overload and not back to this function.
        OctopusHomeScreen(
            navController = navController,
            modifier = modifier,
            backIcon = backIcon,
            titleCentered = titleCentered,
            titleText = titleText,
            logo = logo,
            contentPadding = contentPadding,
            onBack = onBack,
            leadingNavigationIcon = leadingNavigationIcon,
        )
    }
}

/**
 * This overload takes no navigation callbacks. It relies on whatever OctopusNavigationHandler
 * surrounds it.
 */
@Composable
fun OctopusHomeScreen(
    navController: NavHostController, modifier: Modifier = Modifier,
    backIcon: Boolean = true,
    titleCentered: Boolean = false,
    titleText: String? = null,
    logo: (@Composable () -> Painter)? = null,
    contentPadding: PaddingValues = OctopusHomeDefaults.contentPadding(),
    onBack: (() -> Unit)? = { navController.navigateUp() },
    leadingNavigationIcon: NavigationIconType? = null,
) {
    OctopusContent {
        // Created inside OctopusContent, so the view model is resolved within the SDK's own
        // composition setup.
        val homeViewModel = koinViewModel<OctopusHomeViewModel>()
        // A caller-supplied logo always wins. Otherwise the theme's logo is used, which can still
        // be null.
        val logoDrawable = logo ?: OctopusTheme.images.logo
        // The else branch covers the whole elvis expression. With a logo the title is null.
        // Without one, a titleText of "Forum" stays "Forum", and a null titleText falls back to
        // the default title string.
        val finalTitle = if (logoDrawable != null) null else titleText
            ?: stringResource(R.string.community_default_title)
        // For example, leadingNavigationIcon = null with backIcon = false gives no icon at all.
        // Any explicit icon ignores backIcon.
        val finalNavigationIcon = leadingNavigationIcon ?: if (backIcon) NavigationIconType.Back else null

        // The same view model instance is given to the scaffold, while the top bar and body are
        // built as separate slot values from the resolved settings.
        OctopusScaffold(
            viewModel = homeViewModel,
            modifier = modifier,
            topBar = homeScreenTopBar(
                centeredTitle = titleCentered,
                leadingNavigationIcon = finalNavigationIcon,
                onBack = onBack,
                logo = logoDrawable,
                titleText = finalTitle,
            ),
            content = homeScreenBody(
                navController = navController,
                contentPadding = contentPadding,
            )
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun OctopusHomeScreenPreview() {
    // The preview is wrapped in the theme so that OctopusTheme.images and the theme values
    // resolve.
    OctopusTheme {
        // Only a fresh nav controller is given, so the preview shows the default title, back icon
        // and padding.
        OctopusHomeScreen(rememberNavController())
    }
}
