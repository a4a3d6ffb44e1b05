package com.dalnoren.sdk.ui.home

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A convenience object which provides static defaults and configurations for [OctopusHomeScreen] composable.
 */
object OctopusHomeDefaults {

    /**
     * Provides a default content padding for the OctopusHome list.
     *
     * This function generates standard padding values that can be used with the `contentPadding` parameter of [OctopusHomeScreen].
     * Customize the padding for the start, top, end, and bottom of the content by passing specific values.
     *
     * @param start The padding to apply at the start of the content.
     * @param top The padding to apply at the top of the content.
     * @param end The padding to apply at the end of the content.
     * @param bottom The padding to apply at the bottom of the content.
     * @return A [PaddingValues] object with the specified padding values.
     */
    fun contentPadding(
        start: Dp = 0.dp,
        top: Dp = 0.dp,
        end: Dp = 0.dp,
        bottom: Dp = 0.dp,
    ) =
        PaddingValues(start, top, end, bottom)
}
