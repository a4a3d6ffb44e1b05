/*
 * Invoking the object from composable code returns the ic_octopus_activity drawable as a Painter
 * via painterResource.
 */
package com.dalnoren.sdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

internal object OctopusIconsDefaultsIconsActivity {
    @Composable
    operator fun invoke(): Painter =
        painterResource(id = R.drawable.ic_octopus_activity)
}
