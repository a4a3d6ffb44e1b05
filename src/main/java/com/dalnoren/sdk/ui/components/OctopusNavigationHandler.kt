package com.dalnoren.sdk.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import com.dalnoren.sdk.domain.model.ProfileField
import com.dalnoren.sdk.ui.OctopusTheme

/**
 * Data class to configure navigation handlers for SDK components.
 */
data class OctopusNavigationHandler(
    /**
     * Callback triggered when login is required.
     */
    val onNavigateToLogin: (() -> Unit)?,

    /**
     * Callback triggered when a user wants to edit specific profile fields.
     * Receives the [ProfileField] as parameter.
     */
    val onNavigateToProfileEdit: ((ProfileField) -> Unit)?,

    /**
     * Callback triggered when a user wants to navigate to a client object.
     */
    val onNavigateToClientObject: ((String) -> Unit)?,

    /**
     * Callback triggered when access to a group is denied.
     */
    val onGroupAccessDenied: ((String) -> Unit)?,

    /**
     * Callback triggered when a user wants to view a profile.
     */
    val onNavigateToProfile: ((String) -> Unit)?,

    /**
     * Callback to handle back-navigation.
     */
    val onBack: (() -> Unit)? = null
)

/*
 * Wraps composable content so Octopus screens can reach the host app's navigation callbacks and
 * open links. The callbacks are bundled into one remembered handler object, exposed through
 * LocalNavigationHandler. URL opening goes through a separate remembered OctopusUriHandler,
 * installed as LocalUriHandler and built from the current context and Octopus color scheme. Each
 * object is rebuilt only when its own remember keys change.
 */
/**
 * Provides a [OctopusNavigationHandler] and a custom [UriHandler] to the Composition.
 * This allows Octopus UI components to request navigation actions and to open URLs
 * through an [OctopusUriHandler] styled with the current Octopus color scheme.
 *
 * Example:
 * ```
 * OctopusNavigationHandler(
 *     onNavigateToLogin = { navController.navigate("login") },
 *     onNavigateToProfileEdit = { field -> /* handle profile edit */ },
 *     onNavigateToUrl = { /* ... */ UrlOpeningStrategy.HandledByOctopus },
 *     onNavigateToClientObject = { url -> /* navigate to client object */ },
 *     onNavigateToProfile = { userId -> /* navigate to user profile */ },
 *     onBack = { navController.popBackStack() },
 *     content = { /* ... */ }
 * )
 * ```
 *
 * @param onNavigateToLogin Called when the user needs to be redirected to the login screen.
 * @param onNavigateToProfileEdit Called when the user needs to edit specific profile field.
 * @param onNavigateToClientObject Called to navigate to a client object, with its URL.
 * @param onGroupAccessDenied Called when the access to the group is denied, with the group ID parameter.
 * @param onNavigateToUrl Called when a URL is opened; returns how the URL should be opened.
 * By default every URL is handled by Octopus.
 * @param onNavigateToProfile Called to navigate to a user profile, with the user ID.
 * @param onBack Called to navigate back.
 * @param content The content to wrap with the handlers.
 */
@Composable
public fun OctopusNavigationHandler(
    onNavigateToLogin: (() -> Unit)? = null,
    onNavigateToProfileEdit: ((field: ProfileField) -> Unit)? = null,
    onNavigateToClientObject: ((url: String) -> Unit)? = null,
    onGroupAccessDenied: ((currentGroupId: String) -> Unit)? = null,
    onNavigateToUrl: ((url: String) -> UrlOpeningStrategy)? = { UrlOpeningStrategy.HandledByOctopus },
    onNavigateToProfile: ((userId: String) -> Unit)? = null,
    onBack: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // Both values are read here so they can serve as remember keys below: a new context or theme
    // color scheme yields a new URI handler.
    val context = LocalContext.current
    val colorScheme = OctopusTheme.colorScheme

    // Every callback is a key, so passing a new lambda instance, such as an unremembered inline
    // lambda, replaces the handler on that recomposition.
    val actionHandler = remember(
        onNavigateToLogin,
        onNavigateToProfileEdit,
        onNavigateToClientObject,
        onGroupAccessDenied,
        onNavigateToUrl,
        onNavigateToProfile,
        onBack,
    ) {
        // onNavigateToUrl is not passed here; URL decisions reach only the URI handler, so this
        // handler never sees them.
        OctopusNavigationHandler(
            onNavigateToLogin = onNavigateToLogin,
            onNavigateToProfileEdit = onNavigateToProfileEdit,
            onNavigateToClientObject = onNavigateToClientObject,
            onGroupAccessDenied = onGroupAccessDenied,
            onNavigateToProfile = onNavigateToProfile,
            onBack = onBack,
        )
    }

    // Only these three keys rebuild the URI handler; navigation callbacks changing leaves it
    // untouched.
    val uriHandler = remember(context, colorScheme, onNavigateToUrl) {
        OctopusUriHandler(
            context = context,
            colorScheme = colorScheme,
            onNavigateToUrl = onNavigateToUrl ?: { UrlOpeningStrategy.HandledByOctopus },
        )
    }

    // Overriding LocalUriHandler sends every openUri call inside content, including those made by
    // standard link text, through OctopusUriHandler instead of the platform default.
    CompositionLocalProvider(
        LocalNavigationHandler provides actionHandler,
        LocalUriHandler provides uriHandler,
    ) {
        content()
    }
}

/**
 * The [ProvidableCompositionLocal] that holds the current [OctopusNavigationHandler].
 * Internal Octopus composables access this via [LocalNavigationHandler.current].
 */
public val LocalNavigationHandler: ProvidableCompositionLocal<OctopusNavigationHandler?> = staticCompositionLocalOf { null }
