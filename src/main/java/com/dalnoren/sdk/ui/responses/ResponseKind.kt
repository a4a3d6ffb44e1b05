/*
 * Separates top-level comments from replies and derives behaviour for each kind: whether replying
 * is allowed and which delete string resources to show.
 */
package com.dalnoren.sdk.ui.responses

import androidx.annotation.StringRes
import com.dalnoren.sdk.ui.R

internal enum class ResponseKind {
    Comment,
    Reply;

    /**
     * Only comments accept replies. Every property here uses an exhaustive when, so adding a kind
     * forces each mapping to be filled in.
     */
    val canReply: Boolean
        get() {
            return when (this) {
                Comment -> true
                Reply -> false
            }
        }

    @get:StringRes
    val deleteMenuText: Int
        get() {
            return when (this) {
                Comment -> R.string.comment_delete_button
                Reply -> R.string.reply_delete_button
            }
        }

    @get:StringRes
    val deleteConfirmationTitle: Int
        get() {
            return when (this) {
                Comment -> R.string.comment_delete_confirmation_title
                Reply -> R.string.reply_delete_confirmation_title
            }
        }
}
