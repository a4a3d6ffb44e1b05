/*
 * A Material 3 outlined text field in the Octopus colors, with plain-string placeholder and
 * supporting text.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import com.dalnoren.sdk.ui.OctopusTheme

/**
 * The supporting text takes the alert color while [isError] is true.
 */
@Composable
fun OctopusOutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isError: Boolean = false,
    textStyle: TextStyle = OctopusTheme.typography.body2,
    placeholder: String? = null,
    supportingText: String? = null,
    readOnly: Boolean = false,
) {
    // A null placeholder or supporting text is passed on as a null slot, so the field shows none.
    // Otherwise each string is wrapped in a Text. The placeholder is drawn in the same textStyle
    // as the typed value.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        readOnly = readOnly,
        textStyle = textStyle,
        placeholder = placeholder?.let { { Text(text = it, style = textStyle) } },
        supportingText = supportingText?.let {
            {
                // The color follows isError on every recomposition: alert while it is true,
                // gray500 otherwise. The caption1 style is fixed and ignores textStyle.
                Text(
                    text = it,
                    color = if (isError) OctopusTheme.colorScheme.alert else OctopusTheme.colorScheme.gray500,
                    style = OctopusTheme.typography.caption1,
                )
            }
        },
        isError = isError,
        colors = OctopusOutlinedTextFieldDefaults.colors(),
    )
}
