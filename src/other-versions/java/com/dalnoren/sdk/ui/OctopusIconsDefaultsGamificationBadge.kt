/*
 * Invoking the object from composable code resolves the ic_octopus_gamification_badge drawable
 * through painterResource and returns it as a Painter.
 */
package com.dalnoren.sdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

internal object OctopusIconsDefaultsGamificationBadge {
    @Composable
    operator fun invoke(): Painter =
        painterResource(id = R.drawable.ic_octopus_gamification_badge)
}
