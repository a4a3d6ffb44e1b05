/*
 * Bundles a top app bar's modifier and colors with slots for the title, the navigation icon (given
 * its type and click callback) and the actions (given content and menu items).
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

data class OctopusTopAppBar(
    val modifier: Modifier,
    val title: @Composable (String) -> Unit,
    val navigationIcon: @Composable ((NavigationIconType, () -> Unit) -> Unit),
    val actions: @Composable (@Composable () -> Unit, List<OctopusMenuItem>) -> Unit,
    val colors: TopAppBarColors
)
