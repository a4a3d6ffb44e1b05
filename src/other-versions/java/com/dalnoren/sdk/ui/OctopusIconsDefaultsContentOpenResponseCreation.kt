/*
 * Returns the ic_octopus_open_response_creation drawable as a Painter; callers invoke the object
 * like a function from a composable.
 */
package com.dalnoren.sdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

internal object OctopusIconsDefaultsContentOpenResponseCreation {
    @Composable
    operator fun invoke(): Painter =
        painterResource(id = R.drawable.ic_octopus_open_response_creation)
}
