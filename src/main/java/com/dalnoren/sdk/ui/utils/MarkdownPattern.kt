/*
 * Internal enum listing link syntax and the star and underscore forms of bold and italic markdown.
 */
package com.dalnoren.sdk.ui.utils

internal enum class MarkdownPattern {
    Link, BoldStar, BoldUnderscore, ItalicStar, ItalicUnderscore
}
