/*
 * Keeps one composable lambda that shows the reply menu sheet for a mock reply, with dismissal
 * doing nothing.
 */
package com.dalnoren.sdk.ui.comments.replies.menu

import androidx.compose.runtime.Composable

import com.dalnoren.sdk.test.mock.MockReplies

object ComposableSingletons {

    // Reply menu sheet filled with a mock reply.
    internal val lambda1: @Composable () -> Unit = {
        ReplyMenuSheet(
            reply = MockReplies.default,
            onDismiss = {},
        )
    }
}
