/*
 * Reads the SDK's overridden locale as lifecycle-aware state and, when one is set, composes the
 * content under a configuration and context rebuilt with that locale; otherwise the content is
 * composed unchanged.
 */
package com.dalnoren.sdk.ui.components

import android.content.res.Configuration
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dalnoren.sdk.OctopusSDK

/**
 * Wrapper that applies the locale override to its content.
 * When the language repository exposes an overridden locale, this forces the configuration
 * (and context) to that locale instead of the device locale.
 */
@Composable
fun OctopusLocaleWrapper(
    content: @Composable () -> Unit
) {
    // Recomposes whenever the flow emits; null, also before the first emission, means no
    // override. The flow is built once per composition.
    val overriddenLocale by remember { OctopusSDK.languageRepository.getOverriddenLocaleFlow() }
        .collectAsStateWithLifecycle(initialValue = null)

    if (overriddenLocale != null) {
        // Copies the current configuration so the ambient one is not mutated by setLocale.
        val configuration = Configuration(LocalConfiguration.current)
        configuration.setLocale(overriddenLocale!!)
        // Captured from the outer composition and re-provided below, so the owner stays reachable
        // next to the replaced context.
        val registryOwner = LocalActivityResultRegistryOwner.current
        val localizedContext = LocalContext.current.createConfigurationContext(configuration)
        CompositionLocalProvider(
            *buildList<ProvidedValue<*>> {
                add(LocalConfiguration provides configuration)
                add(LocalContext provides localizedContext)
                // Skipped when no outer owner exists.
                if (registryOwner != null) {
                    add(LocalActivityResultRegistryOwner provides registryOwner)
                }
            }.toTypedArray()
        ) {
            content()
        }
    } else {
        content()
    }
}
