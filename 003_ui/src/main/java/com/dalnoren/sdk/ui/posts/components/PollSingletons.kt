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
 *
 * ## [Poll.kt](Poll.kt)
 *
 */
object PollSingletons {
    internal val `lambda-1`: @Composable() (() -> Unit) = @Composable {
        val poll = MockPostPolls.default
        val modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
        // The first answer of the same mock poll is passed as Poll's fourth argument; first()
        // throws if answers is empty.
        val answer = MockPostPolls.default.answers.first()
        Poll(
            poll = poll,
            onVote = { },
            modifier = modifier,
            answer,
        )
    }
}
