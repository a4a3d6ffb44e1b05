/*
 * Returns the ic_octopus_groups_open_list drawable as a Painter; the invoke operator lets
 * composables call the object directly.
 */
package com.dalnoren.sdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

internal object OctopusIconsDefaultsGroupsOpenList {
    @Composable
    operator fun invoke(): Painter =
        painterResource(id = R.drawable.ic_octopus_groups_open_list)
}
