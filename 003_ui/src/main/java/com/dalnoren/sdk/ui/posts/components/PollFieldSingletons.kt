/*
 * Holds a composable lambda that renders PollField with an empty draft poll, no answer keys, a
 * no-op update callback and full width, giving a fixed sample of the poll editor.
 */
package com.dalnoren.sdk.ui.posts.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dalnoren.sdk.domain.model.Post

/**
 *
 * ## [PollField.kt](PollField.kt)
 *
 */
object PollFieldSingletons {
    internal val `lambda-1`: @Composable() (() -> Unit) = @Composable {
        val draftPoll = Post.Draft.Poll()
        PollField(
            draftPoll = draftPoll,
            draftPollAnswerKeyMap = emptyMap(),
            onUpdatePollAnswerKeyMap = { },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
