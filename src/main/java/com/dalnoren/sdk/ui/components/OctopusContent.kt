/*
 * Wraps composable content in a Koin dependency context so injected UI dependencies resolve. In
 * inspection mode (previews) it builds a standalone Koin application from test and fake modules.
 * At runtime it reuses the SDK's Koin app and adds the UI modules on first use, guarded by a Koin
 * property flag. The receiver overload only delegates.
 */
package com.dalnoren.sdk.ui.components

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import com.dalnoren.sdk.OctopusSDK
import com.dalnoren.sdk.di.octopusImageModule
import com.dalnoren.sdk.di.octopusUseCaseModule
import com.dalnoren.sdk.test.di.octopusTestModule
import com.dalnoren.sdk.ui.di.octopusValidationModule
import com.dalnoren.sdk.ui.di.octopusVideoModule
import com.dalnoren.sdk.ui.di.octopusFakeVideoModule
import com.dalnoren.sdk.ui.di.octopusViewModelModule
import org.koin.android.ext.koin.androidContext
import org.koin.compose.KoinApplication
import org.koin.compose.KoinIsolatedContext
import org.koin.core.KoinApplication as KoinApp

/**
 * Runs content with receiver as its `this` by delegating to the no-receiver overload, so both
 * share the same Koin setup.
 */
@Composable
fun <T> OctopusContent(receiver: T, content: @Composable T.() -> Unit) {
    OctopusContent {
        receiver.content()
    }
}

@Composable
fun OctopusContent(content: @Composable () -> Unit) {
    val inPreview = LocalInspectionMode.current

    if (inPreview) {
        // Previews run without the SDK, so a standalone Koin app with test and fake modules is used
        val context: Context = LocalContext.current

        // Keyed on context, remember keeps the same configuration lambda across recompositions, so
        // the configuration is rebuilt only when the context changes.
        val configApp: KoinApp.() -> Unit = remember<KoinApp.() -> Unit>(context) {
            {
                androidContext(context)
                modules(
                    octopusTestModule,
                    octopusFakeVideoModule,
                    octopusImageModule,
                    octopusValidationModule,
                    octopusViewModelModule,
                    octopusUseCaseModule,
                )
            }
        }

        KoinApplication(application = configApp, content = content)
    } else {
        val koinApp = OctopusSDK.koinApp

        // UI modules are loaded into the SDK's Koin app only once
        if (!koinApp.koin.getProperty<Boolean>(kOctopusUiLoadedProperty, false)) {
            koinApp.modules(
                octopusImageModule,
                octopusValidationModule,
                octopusVideoModule,
                octopusViewModelModule,
            )
            // Set after the modules are added, so later compositions see true and skip loading
            // them again.
            koinApp.koin.setProperty(kOctopusUiLoadedProperty, true)
        }

        // Content resolves dependencies from the SDK's Koin app through this isolated context.
        KoinIsolatedContext(context = koinApp, content = content)
    }
}

/**
 * A missing property reads as false through the default passed to getProperty.
 */
private const val kOctopusUiLoadedProperty = "octopusUiLoaded"
