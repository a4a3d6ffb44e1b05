/*
 * A centred error message in gray body text, used where content could not be shown.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.ui.OctopusTheme

@Composable
fun OctopusError(
    text: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text = text,
        modifier = modifier.padding(16.dp),
        color = OctopusTheme.colorScheme.gray700,
        style = OctopusTheme.typography.body2,
        textAlign = TextAlign.Center,
    )
}
