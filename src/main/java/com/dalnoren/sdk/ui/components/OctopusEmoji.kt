/*
 * Draws one emoji as text centred in its box. When the box has a bounded height the glyph is sized
 * to 80% of it, so the emoji scales with the icon slot it sits in; otherwise it keeps the default
 * text size.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit

@Composable
fun OctopusEmoji(
    emoji: String,
    modifier: Modifier = Modifier,
) {
    BoxWithConstraints(modifier = modifier, contentAlignment = Alignment.Center) {
        val fontSize = if (constraints.hasBoundedHeight) {
            with(LocalDensity.current) { (maxHeight * 0.8f).toSp() }
        } else {
            TextUnit.Unspecified
        }
        Text(text = emoji, fontSize = fontSize, lineHeight = fontSize, maxLines = 1, textAlign = TextAlign.Center)
    }
}
