/*
 * Holds one composable preview lambda that shows the reply input field for the default mock
 * comment; the object creates it once.
 */
package com.dalnoren.sdk.ui.comments.replies.create

import androidx.compose.runtime.Composable

import com.dalnoren.sdk.test.mock.MockComments

internal object ComposableSingletonsReplyInputFieldKt {
    // Preview content: the reply input field for a mock comment with a no-op send callback
    val lambda1: @Composable () -> Unit = {
        ReplyInputField(MockComments.default, { })
    }
}
