/*
 * Builds outlined text field colors for Octopus by reusing the text, container, label and
 * placeholder colors from OctopusTextFieldDefaults.colors() and adding border colors from the
 * Octopus color scheme. colors() calls borderColors() and maps each of its four states onto the
 * matching Material 3 border parameter, so the border palette is defined in one place.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.dalnoren.sdk.ui.OctopusTheme

internal object OctopusOutlinedTextFieldDefaults {
    @Composable
    fun colors(): TextFieldColors {
        // Only the fields forwarded below are taken from these base colors; cursor, selection,
        // icon and other unlisted parameters keep the OutlinedTextFieldDefaults defaults.
        val textFieldColors = OctopusTextFieldDefaults.colors()
        val borderColors = borderColors()
        // The disabled container color is not forwarded but set to gray200, so a disabled outlined
        // field gets its own fill.
        return OutlinedTextFieldDefaults.colors(
            focusedTextColor = textFieldColors.focusedTextColor,
            unfocusedTextColor = textFieldColors.unfocusedTextColor,
            disabledTextColor = textFieldColors.disabledTextColor,
            errorTextColor = textFieldColors.errorTextColor,
            focusedContainerColor = textFieldColors.focusedContainerColor,
            unfocusedContainerColor = textFieldColors.unfocusedContainerColor,
            disabledContainerColor = OctopusTheme.colorScheme.gray200,
            errorContainerColor = textFieldColors.errorContainerColor,
            focusedBorderColor = borderColors.focusedColor,
            unfocusedBorderColor = borderColors.unfocusedColor,
            disabledBorderColor = borderColors.disabledColor,
            errorBorderColor = borderColors.errorColor,
            focusedLabelColor = textFieldColors.focusedLabelColor,
            unfocusedLabelColor = textFieldColors.unfocusedLabelColor,
            disabledLabelColor = textFieldColors.disabledLabelColor,
            errorLabelColor = textFieldColors.errorLabelColor,
            focusedPlaceholderColor = textFieldColors.focusedPlaceholderColor,
            unfocusedPlaceholderColor = textFieldColors.unfocusedPlaceholderColor,
            disabledPlaceholderColor = textFieldColors.disabledPlaceholderColor,
            errorPlaceholderColor = textFieldColors.errorPlaceholderColor,
        )
    }

    /**
     * Unfocused and disabled share gray300, so the border only changes color on focus (primary) or
     * error (alert).
     */
    @Composable
    fun borderColors(): BorderColors = BorderColors(
        focusedColor = OctopusTheme.colorScheme.primary,
        unfocusedColor = OctopusTheme.colorScheme.gray300,
        disabledColor = OctopusTheme.colorScheme.gray300,
        errorColor = OctopusTheme.colorScheme.alert,
    )

    /**
     * Holds one border color per field state, in the same four states Material 3 distinguishes.
     */
    data class BorderColors(
        val focusedColor: Color,
        val unfocusedColor: Color,
        val disabledColor: Color,
        val errorColor: Color,
    )
}
