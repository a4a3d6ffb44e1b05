/*
 * Returns the ic_octopus_empty_notifications drawable as a Painter; composables call the object
 * like a function to obtain it.
 */
package com.dalnoren.sdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

internal object OctopusIconsDefaultsNotificationsEmpty {
    @Composable
    operator fun invoke(): Painter =
        painterResource(id = R.drawable.ic_octopus_empty_notifications)
}
