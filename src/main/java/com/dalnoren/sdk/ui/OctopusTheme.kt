/*
 * Exposes the Octopus styling values to composables, reading each from its composition local and
 * falling back to a default when the local is null. The fallback color scheme is built from the
 * enclosing MaterialTheme colors, with the dark or light variant chosen by background brightness.
 * Icons are read through images, so custom images also supply the icons. The OctopusTheme
 * composable provides chosen values to those composition locals for its content.
 */
package com.dalnoren.sdk.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import com.dalnoren.sdk.ui.components.LocalOctopusTopAppBar
import com.dalnoren.sdk.ui.components.OctopusTopAppBar
import com.dalnoren.sdk.ui.components.OctopusTopAppBarDefaults

/**
 * Provides the given Octopus styling values to [content]. Each value defaults to the one in force
 * around the call (see the [OctopusTheme] object), so `OctopusTheme { }` fixes the current values
 * and `OctopusTheme(colorScheme = octopusDarkColorScheme()) { }` overrides only the colors. Without
 * a given or provided top bar, the default one is made inside, in the given colors.
 */
@Composable
fun OctopusTheme(
    colorScheme: OctopusColorScheme = OctopusTheme.colorScheme,
    typography: OctopusTypography = OctopusTheme.typography,
    images: OctopusImages = OctopusTheme.images,
    topAppBar: OctopusTopAppBar? = LocalOctopusTopAppBar.current,
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(
        LocalOctopusColorScheme provides colorScheme,
        LocalOctopusTypography provides typography,
        LocalOctopusImages provides images,
        LocalOctopusTopAppBar provides topAppBar,
        content = content,
    )
}

/**
 * The object is used to access the [colorScheme], [typography], [images], [icons] and [topAppBar].
 * You can configure a custom [OctopusColorScheme] by passing [LocalOctopusColorScheme] to [CompositionLocalProvider],
 * This would apply to this `object` and all Octopus composables.
 *
 * Without a custom color scheme, the colors are derived from the base [MaterialTheme].
 */
object OctopusTheme {

    /**
     * The color scheme for all Octopus composables.
     * The [MaterialTheme.colorScheme] is used to determine if dark or light version should be used and its colors are applied to the Octopus components.
     * */
    val colorScheme: OctopusColorScheme
        @Composable
        get() {
            // A provided scheme is returned as is; only a null local makes the getter build one
            // from MaterialTheme, and it rebuilds it on every read.
            var octopusColorScheme = LocalOctopusColorScheme.current
            if (octopusColorScheme == null) {
                val materialTheme = MaterialTheme.colorScheme
                // Dark is chosen only for a specified background with relative luminance below one
                // half: black (0.0) gives dark, while white (1.0) or Color.Unspecified gives
                // light.
                octopusColorScheme = if (materialTheme.background != Color.Unspecified &&
                    materialTheme.background.luminance() < 0.5f
                ) {
                    // Both branches pass the same six MaterialTheme colors (primaryContainer as
                    // primaryLow, inversePrimary as primaryHigh, surfaceContainerHigh as gray200);
                    // only the factory, and so every other color, differs.
                    octopusDarkColorScheme(
                        primary = materialTheme.primary,
                        primaryLow = materialTheme.primaryContainer,
                        primaryHigh = materialTheme.inversePrimary,
                        onPrimary = materialTheme.onPrimary,
                        background = materialTheme.background,
                        gray200 = materialTheme.surfaceContainerHigh,
                    )
                } else {
                    octopusLightColorScheme(
                        primary = materialTheme.primary,
                        primaryLow = materialTheme.primaryContainer,
                        primaryHigh = materialTheme.inversePrimary,
                        onPrimary = materialTheme.onPrimary,
                        background = materialTheme.background,
                        gray200 = materialTheme.surfaceContainerHigh,
                    )
                }
            }
            return octopusColorScheme
        }

    /** The typography for all Octopus composables */
    val typography: OctopusTypography
        @Composable
        @ReadOnlyComposable
        get() {
            return LocalOctopusTypography.current ?: OctopusTypographyDefaults.typography()
        }

    /** The images for all Octopus composables */
    val images: OctopusImages
        @Composable
        get() {
            return LocalOctopusImages.current ?: OctopusImagesDefaults.images()
        }

    /** The icons of the current [images] */
    val icons: OctopusIcons
        @Composable
        get() {
            // There is no separate icons local, so custom icons can only come in through a
            // provided OctopusImages.
            return images.icons
        }

    /** The top bar configuration for all Octopus composables */
    val topAppBar: OctopusTopAppBar
        @Composable
        get() {
            // Null in the top bar local falls back to the default top bar configuration.
            return LocalOctopusTopAppBar.current ?: OctopusTopAppBarDefaults.topAppBar()
        }
}
