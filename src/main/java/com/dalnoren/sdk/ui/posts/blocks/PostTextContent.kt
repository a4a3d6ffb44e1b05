/*
 * Picks the original or translated version of a post body, optionally shortens it, and shows it as
 * selectable text. The shortened string is cached with remember. Comparing it with the full string
 * tells whether anything was cut. Only then is a "more" marker passed to buildAnnotatedString. Two
 * previews show the full case and the clipped case.
 */
package com.dalnoren.sdk.ui.posts.blocks

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.domain.model.TranslatableText
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.lineHeight150Trimmed
import com.dalnoren.sdk.ui.utils.Ellipsis
import com.dalnoren.sdk.ui.utils.buildAnnotatedString
import com.dalnoren.sdk.ui.utils.getEllipsizedText

/** Post text body, optionally ellipsized with a "more" marker when the text was clipped. */
@Composable
internal fun PostTextContent(
    text: TranslatableText,
    translated: Boolean,
    ellipsize: Boolean,
    modifier: Modifier = Modifier,
) {
    // getText(translated) chooses which language version is shown. An empty result returns before
    // any layout, so an empty post takes no padded row.
    val resolved = text.getText(translated)
    if (resolved.isEmpty()) {
        return
    }

    // Clip to at most 200 characters / 4 lines when ellipsizing
    val displayed =
        remember(resolved, ellipsize) {
            // Keying remember on both resolved and ellipsize recomputes the clipped text when the
            // translation or expansion state changes. Recompositions with the same inputs reuse
            // the cached value.
            if (ellipsize) {
                resolved.getEllipsizedText(200, 4)
            } else {
                resolved
            }
        }

    // SelectionContainer lets readers select and copy the displayed body.
    SelectionContainer {
        Text(
            text =
                displayed.buildAnnotatedString(
                    ellipsis =
                        if (ellipsize && displayed != resolved) Ellipsis.More else null,
                    linkify = !ellipsize,
                ),
            modifier =
                modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
            color = OctopusTheme.colorScheme.gray900,
            style = OctopusTheme.typography.body2.lineHeight150Trimmed,
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun PostTextContentFullPreview() {
    OctopusTheme {
        PostTextContent(
            text = TranslatableText("This is the full post body with only a handful of lines.", "en"),
            translated = false,
            ellipsize = false,
        )
    }
}

/**
 * This body is long enough that the clipped string differs from the full one, so this preview
 * shows the More marker.
 */
@Preview(showBackground = true)
@Composable
private fun PostTextContentEllipsizedPreview() {
    OctopusTheme {
        PostTextContent(
            text =
                TranslatableText(
                    originalLanguage = "en",
                    originalText =
                        "This is a much longer body whose characters will be clipped so " +
                            "the \"More\" affordance shows up after it on its own line. " +
                            "It keeps going so the visible text is guaranteed to exceed " +
                            "the configured limits.",
                ),
            translated = false,
            ellipsize = true,
        )
    }
}
