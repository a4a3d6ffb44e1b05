/*
 * Holds one menu entry's label, click action, optional icon and destructive flag.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.ui.graphics.painter.Painter

data class MenuItem(
    val text: String,
    val onClick: () -> Unit,
    val icon: Painter? = null,
    val isDestructive: Boolean = false
)
