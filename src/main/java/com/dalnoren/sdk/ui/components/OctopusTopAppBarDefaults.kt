/*
 * The default top app bar configuration: a one-line title, a back arrow or a close cross as
 * navigation icon, the caller's actions followed by a "more" button that opens the menu items in a
 * dropdown, all in the Octopus colors.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.text.style.TextOverflow
import com.dalnoren.sdk.ui.OctopusTheme

object OctopusTopAppBarDefaults {

    @Composable
    fun topAppBar(): OctopusTopAppBar = OctopusTopAppBar(
        modifier = Modifier,
        title = { text ->
            Text(text = text, style = OctopusTheme.typography.title2, maxLines = 1, overflow = TextOverflow.Ellipsis)
        },
        navigationIcon = { type, onClick ->
            val icon = when (type) {
                NavigationIconType.Back -> Icons.AutoMirrored.Filled.ArrowBack
                NavigationIconType.Close -> Icons.Default.Close
            }
            OctopusIconButton(icon = rememberVectorPainter(icon), onClick = onClick)
        },
        actions = { content, menuItems ->
            content()
            // The "more" button only appears when there is something to list; picking an item
            // closes the dropdown before running the item's action.
            if (menuItems.isNotEmpty()) {
                var expanded by remember { mutableStateOf(false) }
                OctopusIconButton(icon = OctopusTheme.icons.moreActions(), onClick = { expanded = true })
                DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                    menuItems.forEach { item ->
                        DropdownMenuItem(
                            text = { Text(item.text) },
                            onClick = {
                                expanded = false
                                item.onClick()
                            },
                            leadingIcon = item.leadingIcon,
                            trailingIcon = item.trailingIcon,
                            enabled = item.enabled,
                        )
                    }
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = OctopusTheme.colorScheme.background,
            titleContentColor = OctopusTheme.colorScheme.gray900,
            navigationIconContentColor = OctopusTheme.colorScheme.gray900,
            actionIconContentColor = OctopusTheme.colorScheme.gray900,
        ),
    )
}
