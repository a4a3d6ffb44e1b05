/*
 * Builds the Material 3 text field color set used by the SDK's text fields. Containers and
 * indicators are transparent in every state, so the field draws no fill and no underline. Text,
 * placeholder and label colors come from the theme's grays, so it must be called inside
 * composition under OctopusTheme.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.dalnoren.sdk.ui.OctopusTheme

object OctopusTextFieldDefaults {

    /**
     * The error state uses gray700 for text, placeholder and label, so errors get no distinct
     * color here. Disabled text and placeholders drop to gray500.
     */
    @Composable
    fun colors() = TextFieldDefaults.colors(
        focusedTextColor = OctopusTheme.colorScheme.gray900,
        unfocusedTextColor = OctopusTheme.colorScheme.gray900,
        disabledTextColor = OctopusTheme.colorScheme.gray500,
        errorTextColor = OctopusTheme.colorScheme.gray700,
        focusedContainerColor = Color.Transparent,
        unfocusedContainerColor = Color.Transparent,
        disabledContainerColor = Color.Transparent,
        errorContainerColor = Color.Transparent,
        unfocusedPlaceholderColor = OctopusTheme.colorScheme.gray500,
        focusedPlaceholderColor = OctopusTheme.colorScheme.gray500,
        disabledPlaceholderColor = OctopusTheme.colorScheme.gray500,
        errorPlaceholderColor = OctopusTheme.colorScheme.gray700,
        focusedLabelColor = OctopusTheme.colorScheme.gray700,
        unfocusedLabelColor = OctopusTheme.colorScheme.gray700,
        disabledLabelColor = OctopusTheme.colorScheme.gray700,
        errorLabelColor = OctopusTheme.colorScheme.gray700,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
        disabledIndicatorColor = Color.Transparent,
        errorIndicatorColor = Color.Transparent,
    )
}
