/*
 * Resolves the ic_octopus_groups_selected drawable into a Painter whenever composable code invokes
 * the object like a function.
 */
package com.dalnoren.sdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

internal object OctopusIconsDefaultsGroupsSelected {
    @Composable
    operator fun invoke(): Painter =
        painterResource(id = R.drawable.ic_octopus_groups_selected)
}
