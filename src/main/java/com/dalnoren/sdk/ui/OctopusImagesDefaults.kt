/*
 * Builds the images bundle, with no logo and the OctopusIconsDefaults.icons() set unless the
 * caller passes others.
 */
package com.dalnoren.sdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter

/** Default object for the sdk ui components images and icons */
object OctopusImagesDefaults {
    /** @return images and icons for the sdk UI components */
    fun images(
        logo: (@Composable () -> Painter)? = null,
        icons: OctopusIcons = OctopusIconsDefaults.icons()
    ): OctopusImages {
        // A null logo is kept as it is, so the result has no logo.
        return OctopusImages(
            logo = logo,
            icons = icons
        )
    }
}
