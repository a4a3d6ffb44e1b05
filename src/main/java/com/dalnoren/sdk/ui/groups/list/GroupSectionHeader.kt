/*
 * The label above a section's groups; all but the list's first block leave a gap above it.
 */
package com.dalnoren.sdk.ui.groups.list

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.semiBold

@Composable
internal fun GroupSectionHeader(
    label: String,
    showTopSpacing: Boolean,
    modifier: Modifier = Modifier,
) {
    Text(
        text = label,
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, top = if (showTopSpacing) 16.dp else 8.dp, bottom = 8.dp),
        color = OctopusTheme.colorScheme.gray700,
        style = OctopusTheme.typography.caption1.semiBold,
    )
}
