/*
 * Returns the ic_octopus_cell_nav_indicator drawable as a Painter, loaded through painterResource
 * when a composable invokes the object.
 */
package com.dalnoren.sdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

internal object OctopusIconsDefaultsIconsCellNavIndicator {
    @Composable
    operator fun invoke(): Painter =
        painterResource(id = R.drawable.ic_octopus_cell_nav_indicator)
}
