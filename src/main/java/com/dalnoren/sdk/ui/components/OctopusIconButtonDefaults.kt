/*
 * Supplies icon button colors that keep the Material 3 defaults but take the content color from
 * the surrounding LocalContentColor and dim disabled icons to the theme's gray500.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.dalnoren.sdk.ui.OctopusTheme

object OctopusIconButtonDefaults {

    /**
     * Composable because its defaults read composition locals and the theme.
     */
    @Composable
    fun iconButtonColors(
        contentColor: Color = LocalContentColor.current,
        disabledContentColor: Color = OctopusTheme.colorScheme.gray500,
    ): IconButtonColors = IconButtonDefaults.iconButtonColors(
        contentColor = contentColor,
        disabledContentColor = disabledContentColor,
    )
}
