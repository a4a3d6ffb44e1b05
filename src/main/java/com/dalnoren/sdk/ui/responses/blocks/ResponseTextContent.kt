/*
 * Renders a response body as selectable text, picking the original or translated string from a
 * TranslatableText and optionally shortening it. The chosen string is shortened once per string
 * and flag pair, then turned into an annotated string. A More ellipsis is attached only when
 * shortening actually changed the text. An empty selected string produces no UI at all.
 */
package com.dalnoren.sdk.ui.responses.blocks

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

/**
 * Composable that renders the body of a response: either the original text, the translated text,
 * or a collapsed (ellipsized) variant of whichever is being shown.
 *
 * ## Behavior
 * - Chooses between the original and translated text based on [translated].
 * - If the selected text is empty, the composable renders nothing.
 * - Applies text ellipsization when [ellipsize] is `true`.
 * - Wraps the text in a [SelectionContainer] so it can be selected.
 *
 * @param text The [TranslatableText] model providing both original and translated strings.
 * @param translated If `true`, render the translated text, otherwise render the original text.
 * @param ellipsize When `true`, displays a collapsed version of the text (with an appended
 * “More” ellipsis if truncated).
 * @param modifier Optional [Modifier] to apply to the text layout.
 *
 * @see TranslatableText
 * @see getEllipsizedText
 *
 * @sample ResponseTextContentPreview
 */
@Composable
internal fun ResponseTextContent(
    text: TranslatableText,
    translated: Boolean,
    ellipsize: Boolean,
    modifier: Modifier = Modifier,
) {
    // Read again on every recomposition, so flipping translated swaps the displayed text at once.
    val str = text.getText(translated = translated)
    // Returning before remember and SelectionContainer means an empty body emits nothing, so its
    // padding and selection area disappear too.
    if (str == "") return

    // Keyed on both the selected string and the flag, so toggling translation or expanding the
    // response recomputes the text, while unrelated recompositions reuse the cached result.
    val ellipsizedText = remember(str, ellipsize) {
        if (ellipsize) {
            // Called with the fixed arguments 200 and 4; the returned string is compared with str
            // below to tell whether anything was cut.
            str.getEllipsizedText(
                200,
                4,
            )
        } else {
            str
        }
    }

    SelectionContainer {
        Text(
            text = ellipsizedText.buildAnnotatedString(
                ellipsis = if (ellipsize && ellipsizedText != str) {
                    Ellipsis.More
                } else {
                    null
                },
                linkify = !ellipsize,
            ),
            modifier = modifier
                .fillMaxWidth()
                .padding(
                    top = 0.dp,
                    bottom = 2.dp,
                    start = 12.dp,
                    end = 8.dp,
                ),
            color = OctopusTheme.colorScheme.gray900,
            style = OctopusTheme.typography.body2.lineHeight150Trimmed,
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun ResponseTextContentPreview() {
    OctopusTheme {
        ResponseTextContent(
            text = TranslatableText(
                originalText = "Original response text",
                originalLanguage = "en",
                translatedText = "Texte de la réponse originale",
                translatedLanguage = "fr",
            ),
            translated = false,
            ellipsize = false,
        )
    }
}
