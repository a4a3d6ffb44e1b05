/*
 * The indeterminate circular spinner of the Octopus UI, in the theme's primary color unless the
 * caller passes another one.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.ui.OctopusTheme

@Composable
fun OctopusProgressIndicator(
    modifier: Modifier = Modifier,
    color: Color = OctopusTheme.colorScheme.primary,
    strokeWidth: Dp = 2.dp,
) {
    CircularProgressIndicator(modifier = modifier, color = color, strokeWidth = strokeWidth)
}
