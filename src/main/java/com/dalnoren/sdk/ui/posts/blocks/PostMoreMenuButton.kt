/*
 * Shows a 44 dp icon button that draws the "more" drawable in the theme's gray500 content color
 * and hands each tap to the caller's onClick, adding no state of its own; a themed preview renders
 * it with a no-op handler.
 */
package com.dalnoren.sdk.ui.posts.blocks

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R

/**
 * Post more menu button block : an icon button that opens "..." posts actions menus.
 */
@Composable
fun PostMoreMenuButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) = IconButton(
    onClick = onClick,
    modifier = modifier.size(44.dp),
    colors = IconButtonDefaults.iconButtonColors(
        contentColor = OctopusTheme.colorScheme.gray500,
    ),
) {
    // No tint is passed, so the material3 Icon takes the IconButton's content color, gray500.
    Icon(
        painter = painterResource(R.drawable.octopus_ic_more),
        contentDescription = null,
    )
}

@Preview(showBackground = true)
@Composable
private fun PostMoreMenuButtonPreview() = OctopusTheme {
    // OctopusTheme around the call supplies the colorScheme that the button reads for its gray500
    // color.
    PostMoreMenuButton(
        onClick = {},
    )
}
