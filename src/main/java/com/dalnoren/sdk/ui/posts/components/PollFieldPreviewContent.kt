/*
 * Holds a composable lambda that renders PollField with an empty draft poll, no answer errors, a
 * no-op update callback and full width, giving a fixed sample of the poll editor.
 */
package com.dalnoren.sdk.ui.posts.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dalnoren.sdk.domain.model.Post

/**
 * Preview content of [PollField].
 */
object PollFieldPreviewContent {
    internal val emptyPoll: @Composable () -> Unit = @Composable {
        PollField(
            draftPoll = Post.Draft.Poll(),
            pollAnswersErrors = emptyMap(),
            onUpdatePoll = { },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
