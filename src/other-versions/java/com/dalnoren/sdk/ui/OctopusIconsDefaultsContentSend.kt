/*
 * Loads the ic_octopus_send drawable as a Painter when the object is invoked, which is only
 * possible inside composable code.
 */
package com.dalnoren.sdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

internal object OctopusIconsDefaultsContentSend {
    @Composable
    operator fun invoke(): Painter =
        painterResource(id = R.drawable.ic_octopus_send)
}
