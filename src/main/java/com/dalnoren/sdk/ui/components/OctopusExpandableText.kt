/*
 * Shows text that starts shortened and switches between short and full forms on tap. The short
 * form comes from getEllipsizedText, and toggling is enabled only when it differs from the input.
 * A saved boolean picks the displayed form, which buildAnnotatedString decorates with a More or
 * Less marker and, only when expanded, active links.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview

import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.utils.Ellipsis
import com.dalnoren.sdk.ui.utils.buildAnnotatedString
import com.dalnoren.sdk.ui.utils.getEllipsizedText

@Composable
fun OctopusExpandableText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = OctopusTheme.typography.body2,
    color: Color = OctopusTheme.colorScheme.gray900,
    linkify: Boolean = true,
) {
    // Keyed on text, so the shortened form is recomputed only when the text itself changes, not on
    // every toggle or recomposition.
    val ellipsizedText = remember(text) {
        text.getEllipsizedText(140, 2)
    }
    // Plain string equality: if the helper returns the text unchanged, there is nothing to expand
    // and every toggle path below is switched off.
    val isTruncated = text != ellipsizedText
    // Starts collapsed only when truncation happened; rememberSaveable keeps the choice across
    // recreation, and keying it on ellipsizedText resets it whenever the shortened form changes.
    var isEllipsized by rememberSaveable(ellipsizedText) {
        mutableStateOf(isTruncated)
    }
    // Only truncated text gets a click handler, so untruncated text never reacts to taps.
    val clickableModifier = if (isTruncated) {
        Modifier.clickable { isEllipsized = !isEllipsized }
    } else {
        Modifier
    }

    // The caller's modifier comes first; animateContentSize then animates the height change when
    // the text switches between its two forms.
    val textModifier = modifier
        .then(clickableModifier)
        .animateContentSize()

    // Choose the base text to display
    val displayText = if (isEllipsized) ellipsizedText else text

    // Do not linkify if ellipsized
    val linkifyText = linkify && !isEllipsized

    Text(
        text = displayText.buildAnnotatedString(
            ellipsis = if (isTruncated) {
                // The marker names the action a tap will perform: More while collapsed, Less while
                // expanded.
                if (isEllipsized) Ellipsis.More else Ellipsis.Less
            } else {
                // No marker when the text was never shortened.
                null
            },
            linkify = linkifyText,
        ),
        modifier = textModifier,
        color = color,
        style = style,
    )
}

/**
 * Previews long, multi-paragraph, unlinkified, recolored and restyled texts.
 */
@Preview(showBackground = true)
@Composable
private fun OctopusExpandableTextPreview() {
    OctopusTheme {
        Column {
            OctopusExpandableText(
                text = "Lorem is a dummy text which is used in the publishing industry. Lorem is a dummy text which is used in the publishing industry. Lorem is a dummy text which is used in the publishing industry.",
            )
            OctopusExpandableText(
                text = """
                Lorem is a dummy text which is used in the publishing industry.

                
                Lorem is a dummy text which is used in the publishing industry.

                
                Lorem is a dummy text which is used in the publishing industry.

                
                Lorem is a dummy text which is used in the publishing industry.
            """.trimIndent(),
            )
            OctopusExpandableText(
                text = """
                    Lorem is a dummy text which is used in the publishing industry. Lorem is a dummy text which is used in the publishing industry.
                    Lorem is a dummy text which is used in the publishing industry.
                """.trimIndent(),
            )
            OctopusExpandableText(
                text = "Lorem is a dummy text which is used in the publishing industry. Lorem is a dummy text which is used in the publishing industry.",
                linkify = false,
            )
            OctopusExpandableText(
                text = "Lorem is a dummy text which is used in the publishing industry. Lorem is a dummy text which is used in the publishing industry.",
                color = OctopusTheme.colorScheme.primary,
            )
            OctopusExpandableText(
                text = "Lorem is a dummy text which is used in the publishing industry. Lorem is a dummy text which is used in the publishing industry.",
                style = OctopusTheme.typography.body1,
            )
        }
    }
}
