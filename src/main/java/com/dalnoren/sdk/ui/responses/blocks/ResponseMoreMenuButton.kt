/*
 * The "more" button of a comment or reply card, opening its menu; smaller than a post's, in the
 * theme's gray500.
 */
package com.dalnoren.sdk.ui.responses.blocks

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R

@Composable
internal fun ResponseMoreMenuButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) = IconButton(
    onClick = onClick,
    modifier = modifier.size(32.dp),
    colors = IconButtonDefaults.iconButtonColors(contentColor = OctopusTheme.colorScheme.gray500),
) {
    Icon(
        painter = painterResource(R.drawable.octopus_ic_more),
        contentDescription = stringResource(R.string.response_more),
        modifier = Modifier.size(20.dp),
    )
}
