/*
 * Returns the ic_octopus_groups_view_group drawable as a Painter; invocation needs a composable
 * context because painterResource is composable.
 */
package com.dalnoren.sdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

internal object OctopusIconsDefaultsGroupsViewGroup {
    @Composable
    operator fun invoke(): Painter =
        painterResource(id = R.drawable.ic_octopus_groups_view_group)
}
