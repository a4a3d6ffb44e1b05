/*
 * Turns a plain string with embedded link markers into a styled, clickable text composable, using
 * either `[tag]` placeholders matched to TextLink items or markdown-style `[label](url)` links
 * matched by a regex and paired with callbacks by position. Both variants walk the source with a
 * running index. They append the plain text between matches, wrap each link's visible text in a
 * clickable link annotation underlined in the theme's link color, append the remainder, and pass
 * the result to Material Text with the caller's color, alignment and style.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview

import com.dalnoren.sdk.ui.OctopusTheme

/**
 * A composable Text that replaces `[tag]` placeholders with the text of the matching [TextLink],
 * styled as a link and clickable with the link's own tap action.
 *
 * @param text The full text containing `[tag]` placeholders.
 * @param links The links to insert, in the order their placeholders appear in the text.
 */
@Composable
fun OctopusLinkedText(
    text: String,
    links: List<TextLink>,
    modifier: Modifier = Modifier,
    color: Color = OctopusTheme.colorScheme.gray500,
    textAlign: TextAlign? = null,
    style: TextStyle = OctopusTheme.typography.body2
) {
    // The cursor only moves forward, so each placeholder is searched for after the previous one. A
    // link whose placeholder is absent, or lies before the cursor, is skipped and its bracketed
    // tag stays in the text as plain characters.
    val annotatedString = buildAnnotatedString {
        var lastIndex = 0

        // Iterate through links

        links.forEach { textLink ->
            val start = text.indexOf("[${textLink.tag}]", startIndex = lastIndex)

            // Add text before link
            if (start != -1) {
                append(text.substring(lastIndex, start))

                val linkStyles = TextLinkStyles(
                    style = SpanStyle(
                        color = OctopusTheme.colorScheme.link,
                        textDecoration = TextDecoration.Underline
                    )
                )

                // Keyed on the TextLink, so a new listener is built when a different link object
                // is passed.
                val linkInteractionListener = remember(textLink) {
                    LinkInteractionListener {
                        textLink.onClick()
                    }
                }

                val annotation = LinkAnnotation.Clickable(
                    tag = textLink.tag,
                    styles = linkStyles,
                    linkInteractionListener = linkInteractionListener
                )

                // The link's text replaces the placeholder. For example, "Read [terms] now" with
                // tag "terms" gives start 5, appends "Read ", then the link, then sets lastIndex
                // to 5 + 5 + 2 = 12, leaving " now" for the final append.
                withLink(annotation) { append(textLink.text) }
                // Update index (skip the tag and its surrounding brackets)
                lastIndex = start + textLink.tag.length + 2
            }
        }

        // Append remaining text after last link
        append(text.substring(lastIndex))
    }

    Text(
        modifier = modifier,
        text = annotatedString,
        color = color,
        textAlign = textAlign,
        style = style
    )
}

/**
 * A composable Text that recognizes and styles markdown-style links like [label](url),
 * making them clickable with custom tap actions.
 *
 * @param text The full text containing markdown-style links.
 * @param actions A list of action callbacks corresponding to each link in the text, in order.
 */
@Composable
fun OctopusMarkdownLinkedText(
    text: String,
    actions: List<() -> Unit>,
    modifier: Modifier = Modifier,
    color: Color = OctopusTheme.colorScheme.gray500,
    textAlign: TextAlign? = null,
    style: TextStyle = OctopusTheme.typography.body2
) {
    // Group 1 captures the label up to the first closing bracket, and group 2 captures everything
    // inside the parentheses up to the first closing parenthesis, so "[docs](page)" yields label
    // "docs" and url "page".
    val linkRegex = "\\[([^]]+)]\\(([^)]+)\\)".toRegex()

    val annotatedText = buildAnnotatedString {
        var lastIndex = 0

        if (linkRegex.containsMatchIn(text)) {
            linkRegex.findAll(text).toList().forEachIndexed { index, match ->

                val label = match.groupValues[1]
                val url = match.groupValues[2]

                append(text.substring(lastIndex, match.range.first))

                val linkStyles = TextLinkStyles(
                    style = SpanStyle(
                        color = OctopusTheme.colorScheme.link,
                        textDecoration = TextDecoration.Underline
                    )
                )

                // The callback is chosen by match order, not by url. A click on a link beyond the
                // end of actions does nothing.
                val linkInteractionListener = remember(index, actions) {
                    LinkInteractionListener {
                        if (index < actions.size) {
                            actions[index]()
                        }
                    }
                }

                // The url is stored only as the annotation tag, and the listener runs the action
                // instead of opening it.
                withLink(
                    LinkAnnotation.Clickable(
                        tag = url,
                        styles = linkStyles,
                        linkInteractionListener = linkInteractionListener
                    )
                ) { append(label) }

                // range.last is inclusive, so adding one moves past the closing parenthesis.
                lastIndex = match.range.last + 1
            }
            append(text.substring(lastIndex))
        } else {
            // Without any match the text is shown unchanged.
            append(text)
        }
    }

    Text(
        modifier = modifier,
        text = annotatedText,
        color = color,
        textAlign = textAlign,
        style = style
    )
}

@Preview(showBackground = true)
@Composable
private fun OctopusLinkedTextPreview() {
    // The preview renders only the theme wrapper, because its content block is empty.
    OctopusTheme {
    }
}
