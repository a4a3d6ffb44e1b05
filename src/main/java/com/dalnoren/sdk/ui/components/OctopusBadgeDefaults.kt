package com.dalnoren.sdk.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.dalnoren.sdk.ui.OctopusTheme

/**
 * Default values for Octopus badges.
 */
public object OctopusBadgeDefaults {
    /**
     * Creates colors for regular badges.
     */
    @Composable
    public fun badgeColors(
        containerColor: Color = OctopusTheme.colorScheme.primaryLow,
        contentColor: Color = OctopusTheme.colorScheme.primary,
        selectedContainerColor: Color = OctopusTheme.colorScheme.primary,
        selectedContentColor: Color = OctopusTheme.colorScheme.onPrimary,
    ): OctopusBadgeColors = OctopusBadgeColors(
        containerColor = containerColor,
        contentColor = contentColor,
        selectedContainerColor = selectedContainerColor,
        selectedContentColor = selectedContentColor,
    )

    /**
     * Creates colors for alert badges.
     */
    @Composable
    public fun badgeColorsAlert(
        containerColor: Color = OctopusTheme.colorScheme.alertLow,
        contentColor: Color = OctopusTheme.colorScheme.alert,
    ): OctopusBadgeColors = OctopusBadgeColors(
        containerColor = containerColor,
        contentColor = contentColor,
    )
}
