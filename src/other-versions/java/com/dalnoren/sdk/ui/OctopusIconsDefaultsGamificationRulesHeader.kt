/*
 * Invoking the object inside a composable returns the ic_octopus_gamification_rules_header
 * drawable as a Painter, loaded through painterResource.
 */
package com.dalnoren.sdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

internal object OctopusIconsDefaultsGamificationRulesHeader {
    @Composable
    operator fun invoke(): Painter =
        painterResource(id = R.drawable.ic_octopus_gamification_rules_header)
}
