/*
 * Pairs a tag and display text with the click action to run.
 */
package com.dalnoren.sdk.ui.components

data class TextLink(
    val tag: String,
    val text: String,
    val onClick: () -> Unit
)
