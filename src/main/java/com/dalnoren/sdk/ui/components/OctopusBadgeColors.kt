package com.dalnoren.sdk.ui.components

import androidx.compose.ui.graphics.Color

/**
 * Colors used to style an Octopus badge.
 */
public data class OctopusBadgeColors(
    val containerColor: Color,
    val contentColor: Color,
    val selectedContainerColor: Color,
    val selectedContentColor: Color,
) {
    /**
     * Uses the same colors for the selected and unselected states.
     */
    public constructor(
        containerColor: Color,
        contentColor: Color,
    ) : this(containerColor, contentColor, containerColor, contentColor)
}
