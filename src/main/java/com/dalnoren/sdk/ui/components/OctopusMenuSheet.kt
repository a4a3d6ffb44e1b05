/*
 * Lists menu items in a modal bottom sheet, one row each with its optional icon and title.
 * Destructive items are drawn in the alert color. A tap runs the item's action and leaves closing
 * the sheet to the caller, which may open a confirmation on top of it first.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.ui.OctopusTheme

@Composable
fun OctopusMenuSheet(
    onDismiss: () -> Unit,
    items: List<MenuItem>,
    modifier: Modifier = Modifier,
) {
    OctopusModalBottomSheet(onDismissRequest = onDismiss, modifier = modifier) {
        items.forEach { item ->
            val color = if (item.isDestructive) OctopusTheme.colorScheme.alert else OctopusTheme.colorScheme.gray900
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = item.onClick)
                    .padding(horizontal = 20.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                item.icon?.let { Icon(painter = it, contentDescription = null, modifier = Modifier.size(24.dp), tint = color) }
                Text(text = item.text, color = color, style = OctopusTheme.typography.body1)
            }
        }
    }
}
