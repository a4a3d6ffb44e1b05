/*
 * Holds a composable lambda that renders Poll from the default mock poll, at full width on a white
 * background, with a no-op vote callback.
 */
package com.dalnoren.sdk.ui.posts.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.dalnoren.sdk.test.mock.MockPostPolls

/**
 * Preview content of [Poll].
 */
object PollPreviewContent {
    internal val votedPoll: @Composable () -> Unit = @Composable {
        Poll(
            poll = MockPostPolls.default,
            onVote = { },
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            // The first answer of the same mock poll is the user's vote; first() throws if
            // answers is empty.
            currentUserVote = MockPostPolls.default.answers.first(),
        )
    }
}
