/*
 * Turns plain strings into display values for the UI: colors, initials, truncated previews, and
 * styled text with links. The styled-text path starts at the composable String.buildAnnotatedString,
 * which calls appendRichText. appendRichText repeatedly takes the earliest markdown construct from
 * MARKDOWN_PATTERNS and sends the text between constructs through appendLinkifiedSegment. The rich
 * text is appended first, and any read more or read less label is added after it.
 */
package com.dalnoren.sdk.ui.utils

import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.Patterns
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import kotlin.math.abs

/**
 * Order matters because ties go to the earlier entry: on "**a**" both BoldStar and ItalicStar
 * match at index 0 (italic would take "**a*"), and the bold entry wins because it is listed first.
 */
private val MARKDOWN_PATTERNS = listOf(
    // Markdown-style links, e.g. "[Doc](https://example.com/doc)".
    MarkdownPattern.Link to Regex("""\[([^]]+)]\(([^)]+)\)"""),
    MarkdownPattern.BoldStar to Regex("""\*\*(.+?)\*\*"""),
    MarkdownPattern.BoldUnderscore to Regex("""__(.+?)__"""),
    MarkdownPattern.ItalicStar to Regex("""\*(.+?)\*"""),
    MarkdownPattern.ItalicUnderscore to Regex("""_(.+?)_"""),
)

/**
 * parseColor throws IllegalArgumentException for strings it cannot parse, so callers get an
 * exception rather than a fallback color.
 */
fun String.toColor(): Color {
    return Color(color = android.graphics.Color.parseColor(this))
}

// Derives a stable color from the string's hash, so the same string always
// gets the same color. Each channel is kept within [128..255].
fun String.toUserColor(): Color {
    val hashCode = this.hashCode()
    // Each channel takes one byte of the hash (0..255), folds it into 0..127 and then shifts it
    // up. For example, 5 becomes 133 and 200 becomes 72 + 128 = 200.
    val r = abs(hashCode and 0xFF) % 128 + 128
    val g = abs((hashCode shr 8) and 0xFF) % 128 + 128
    val b = abs((hashCode shr 16) and 0xFF) % 128 + 128
    return Color(r / 255f, g / 255f, b / 255f, 1f)
}

/**
 * Takes the first character of each of the first count space-separated words and uppercases it, so
 * "ada lovelace" with count 2 gives "AL".
 */
fun String.toInitials(count: Int = 1): String {
    return this.split(" ")
        .take(count)
        .mapNotNull { it.firstOrNull()?.toString()?.uppercase() }
        .joinToString("")
}

// Appends [text] into this builder, optionally parsing [markdown] and
// converting bare URLs and e-mail addresses into links when [linkify] is enabled.
fun AnnotatedString.Builder.appendRichText(
    text: String,
    linkify: Boolean = true,
    markdown: Boolean = true,
    linkStyle: SpanStyle,
) {
    if (!markdown) {
        appendLinkifiedSegment(text, linkify = linkify, linkStyle = linkStyle)
        return
    }

    var remaining = text
    while (remaining.isNotEmpty()) {
        // A construct that opens inside a bare URL is part of the URL, so the URL stays whole.
        val urls = Patterns.WEB_URL.toRegex().findAll(remaining).map { it.range }.toList()
        // Find the earliest markdown construct in the remaining text.
        val earliest = MARKDOWN_PATTERNS
            .mapNotNull { (pattern, regex) ->
                generateSequence(regex.find(remaining)) { regex.find(remaining, it.range.first + 1) }
                    .firstOrNull { match -> urls.none { match.range.first in it.first + 1..it.last } }
                    ?.let { pattern to it }
            }
            .minByOrNull { (_, match) -> match.range.first }

        if (earliest == null) {
            // No markdown left, just linkify the rest
            appendLinkifiedSegment(remaining, linkify = linkify, linkStyle = linkStyle)
            return
        }

        val (pattern, match) = earliest

        // Text before the construct is linkified too, so bare URLs between markdown constructs
        // still become links.
        if (match.range.first > 0) {
            val prefix = remaining.substring(0, match.range.first)
            appendLinkifiedSegment(prefix, linkify = linkify, linkStyle = linkStyle)
        }

        when (pattern) {
            MarkdownPattern.Link -> {
                val label = match.groupValues[1]
                val url = match.groupValues[2]
                // The builder length is recorded before appending so that the link covers exactly
                // the appended label.
                val start = this.length
                append(label)
                addLink(
                    url = LinkAnnotation.Url(
                        url = url,
                        styles = TextLinkStyles(style = linkStyle),
                    ),
                    start = start,
                    end = this.length,
                )
            }

            MarkdownPattern.BoldStar,
            MarkdownPattern.BoldUnderscore,
                -> {
                // Only the captured inner text is appended, and it is not parsed again, so
                // "**_x_**" renders as a bold "_x_".
                withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                    append(match.groupValues[1])
                }
            }

            MarkdownPattern.ItalicStar,
            MarkdownPattern.ItalicUnderscore,
                -> {
                withStyle(SpanStyle(fontStyle = FontStyle.Italic)) {
                    append(match.groupValues[1])
                }
            }
        }

        // range.last is inclusive, so adding 1 drops the whole match, including its closing
        // markers. If the construct ends the text, remaining becomes empty and the loop stops.
        remaining = remaining.substring(match.range.last + 1)
    }
}

// Appends a plain segment, converting bare URLs and e-mail addresses
// into LinkAnnotations when [linkify] is enabled.
private fun AnnotatedString.Builder.appendLinkifiedSegment(
    text: String,
    linkify: Boolean,
    linkStyle: SpanStyle,
) {
    if (!linkify) {
        append(text)
        return
    }

    // Linkify reports offsets relative to this segment alone, so they are shifted by the builder
    // length captured before the append.
    val segmentStart = this.length
    append(text)

    // The SpannableString is used only to detect URLs and e-mail addresses. Its spans are copied
    // into the builder as LinkAnnotations.
    val spannable = android.text.SpannableString(text)
    Linkify.addLinks(spannable, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES)
    spannable.getSpans(0, spannable.length, URLSpan::class.java).forEach { urlSpan ->
        addLink(
            url = LinkAnnotation.Url(
                url = urlSpan.url,
                styles = TextLinkStyles(style = linkStyle),
            ),
            start = segmentStart + spannable.getSpanStart(urlSpan),
            end = segmentStart + spannable.getSpanEnd(urlSpan),
        )
    }
}

fun String.getEllipsizedText(
    maxLength: Int,
    maxLines: Int,
): String {
    // Cuts to maxLength characters first and then to maxLines lines, then trims. For example,
    // "a\nb\nc" with maxLength 10 and maxLines 2 gives "a\nb".
    return take(maxLength)
        .lines()
        .take(maxLines)
        .joinToString("\n")
        .trim()
}

/**
 * Styles the receiver text. The function is composable because its default styles read
 * OctopusTheme and its ellipsis labels use stringResource. Markdown parsing defaults to the
 * linkify setting.
 */
@Composable
fun String.buildAnnotatedString(
    ellipsis: Ellipsis?,
    ellipsisStyle: SpanStyle = SpanStyle(
        color = OctopusTheme.colorScheme.gray500,
        fontWeight = FontWeight.Medium,
    ),
    linkify: Boolean,
    markdown: Boolean = linkify,
    linkStyle: SpanStyle = SpanStyle(
        color = OctopusTheme.colorScheme.link,
        textDecoration = TextDecoration.Underline,
    ),
): AnnotatedString {
    val text = this
    return buildAnnotatedString {
        appendRichText(
            text = text,
            linkify = linkify,
            markdown = markdown,
            linkStyle = linkStyle,
        )
        ellipsis?.let {
            withStyle(ellipsisStyle) {
                append(
                    when (it) {
                        // More gets a leading "... " and Less gets only a space. Both are styled
                        // with ellipsisStyle, separately from the link styling.
                        Ellipsis.More -> "... ${stringResource(R.string.common_read_more)}"
                        Ellipsis.Less -> " ${stringResource(R.string.common_read_less)}"
                    },
                )
            }
        }
    }
}
