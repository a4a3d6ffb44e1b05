/*
 * Routes link clicks from Compose through a callback that decides who opens each URL, then opens
 * the links Octopus keeps in a Custom Tab tinted from the color scheme.
 */
package com.dalnoren.sdk.ui.components

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.UriHandler

import com.dalnoren.sdk.ui.OctopusColorScheme

/**
 * [UriHandler] implementation that first asks [onNavigateToUrl] how a URL should be opened.
 *
 * For [UrlOpeningStrategy.HandledByOctopus], the URL is opened via Custom Tabs, styled to match
 * the current Octopus color scheme. If launching fails, it falls back to a direct VIEW intent.
 * For [UrlOpeningStrategy.HandledByApp], the host app is expected to handle navigation itself,
 * so nothing is done here.
 */
internal class OctopusUriHandler(
    private val context: Context,
    private val colorScheme: OctopusColorScheme,
    private val onNavigateToUrl: (String) -> UrlOpeningStrategy
) : UriHandler {
    override fun openUri(uri: String) {
        // The callback runs on every call before anything is launched, so the host app sees each
        // URL even when Octopus ends up opening it.
        when (onNavigateToUrl(uri)) {
            UrlOpeningStrategy.HandledByOctopus -> {
                // Any exception thrown while building or launching the Custom Tab is caught here
                // and leads to the plain VIEW intent below.
                runCatching {
                    val colorParams = CustomTabColorSchemeParams.Builder()
                        .setToolbarColor(colorScheme.background.toArgb())
                        .setSecondaryToolbarColor(colorScheme.primary.toArgb())
                        .setNavigationBarColor(colorScheme.background.toArgb())
                        .setNavigationBarDividerColor(colorScheme.gray200.toArgb())
                        .build()

                    val customTabsIntent = CustomTabsIntent.Builder()
                        .setShowTitle(true)
                        .setUrlBarHidingEnabled(true)
                        .setDefaultColorSchemeParams(colorParams)
                        .build()

                    customTabsIntent.launchUrl(context, Uri.parse(uri))
                }.onFailure {
                    // The fallback is wrapped too, so a failed VIEW launch ends silently instead
                    // of throwing out of openUri. NEW_TASK lets the launch work when context is
                    // not an Activity.
                    runCatching {
                        context.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
                }
            }
            // Nothing happens here, which leaves the URL entirely to whatever the callback already
            // did.
            UrlOpeningStrategy.HandledByApp -> Unit
        }
    }
}
