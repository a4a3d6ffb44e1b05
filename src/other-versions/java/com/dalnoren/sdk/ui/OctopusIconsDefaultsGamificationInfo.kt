/*
 * Returns the ic_octopus_gamification_info drawable as a Painter, resolved by painterResource each
 * time a composable invokes the object.
 */
package com.dalnoren.sdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

internal object OctopusIconsDefaultsGamificationInfo {
    @Composable
    operator fun invoke(): Painter =
        painterResource(id = R.drawable.ic_octopus_gamification_info)
}
