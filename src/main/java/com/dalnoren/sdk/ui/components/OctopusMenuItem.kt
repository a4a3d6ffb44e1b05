package com.dalnoren.sdk.ui.components

import androidx.compose.runtime.Composable

/**
 * Data class to configure menu items
 */
data class OctopusMenuItem(
    val text: String,
    val onClick: () -> Unit,
    val leadingIcon: @Composable (() -> Unit)? = null,
    val trailingIcon: @Composable (() -> Unit)? = null,
    val enabled: Boolean = true
)
