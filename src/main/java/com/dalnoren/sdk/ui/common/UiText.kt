/*
 * Describes text as a literal string, a string resource with format arguments, or a list of texts
 * to join. It resolves the text either during composition or from a Context.
 */
package com.dalnoren.sdk.ui.common

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

sealed class UiText {
    data class DynamicString(val value: String) : UiText()

    data class StringResource(
        @StringRes val resId: Int,
        val formatArgs: List<Any> = emptyList()
    ) : UiText()

    data class JoinedResource(
        val values: List<UiText>,
        val separator: CharSequence = ", "
    ) : UiText()

    @Composable
    fun asString(): String {
        /**
         * Format arguments that are themselves UiText are resolved first, so a resource can embed
         * another resource's text before being formatted.
         */
        return when (this) {
            is DynamicString -> value
            is StringResource -> stringResource(
                resId,
                *formatArgs.map { if (it is UiText) it.asString() else it }.toTypedArray()
            )
            is JoinedResource -> values.map { it.asString() }.joinToString(separator.toString())
        }
    }

    /**
     * Uses the same resolution rules without composition, so it can be called outside composables.
     */
    fun asString(context: Context): String {
        return when (this) {
            is DynamicString -> value
            is StringResource -> context.getString(
                resId,
                *formatArgs.map { if (it is UiText) it.asString(context) else it }.toTypedArray()
            )

            is JoinedResource -> values.joinToString(separator.toString()) { it.asString(context) }
        }
    }
}
