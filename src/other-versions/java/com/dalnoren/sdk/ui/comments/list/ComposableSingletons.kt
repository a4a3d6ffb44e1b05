/*
 * Holds one reusable composable that renders CommentsList for the default mock post, with empty
 * callbacks and the flag set to false.
 */
package com.dalnoren.sdk.ui.comments.list

import androidx.compose.runtime.Composable
import com.dalnoren.sdk.test.mock.MockPosts

internal object ComposableSingletons {
    internal val lambda_3: @Composable () -> Unit =
        @Composable {
            val post = MockPosts.default
            CommentsList(
                post,
                {},
                {},
                false,
                { },
            )
        }
}
