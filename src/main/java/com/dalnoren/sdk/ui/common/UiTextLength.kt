/*
 * Builds a character counter where null counts as empty, so "abc" with max 5 gives "(3/5)" and is
 * valid.
 */
package com.dalnoren.sdk.ui.common

internal data class UiTextLength(
    val content: String?,
    val maxLength: Int
) {
    public val length: Int = content?.length ?: 0
    public val isValid: Boolean = length <= maxLength
    public val text: UiText.DynamicString = UiText.DynamicString("($length/$maxLength)")
}
