/*
 * Wraps the Poll component and passes the poll, the user's current vote, the translation flag and
 * the vote callback straight through. It adds full width plus 16 dp horizontal and 8 dp vertical
 * padding after the caller's modifier, so the caller's own size and padding are applied first and
 * this padding sits inside them.
 */
package com.dalnoren.sdk.ui.posts.blocks

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.model.TranslatableText
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.posts.components.Poll

/**
 * When available, post poll block : User sees the poll options to vote for, and the results.
 * Intended to participate in a post card.
 */
@Composable
fun PostPollContent(
    poll: Post.Poll,
    currentUserVote: Post.Poll.Answer?,
    translated: Boolean,
    onVote: (answer: Post.Poll.Answer) -> Unit,
    modifier: Modifier = Modifier,
) = Poll(
    poll = poll,
    onVote = onVote,
    modifier = modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp, vertical = 8.dp),
    currentUserVote = currentUserVote,
    translated = translated,
)

/**
 * The preview builds a poll with two answers, "Yes" counting 12 and "No" counting 3.
 */
@Preview(showBackground = true)
@Composable
private fun PostPollContentPreview() = OctopusTheme {
    // currentUserVote is the "yes" entry, so the preview shows a poll the user has already voted
    // on.
    val yes = Post.Poll.Answer(id = "yes", text = TranslatableText("Yes", "en"))
    PostPollContent(
        poll = Post.Poll(
            answers = listOf(yes, Post.Poll.Answer(id = "no", text = TranslatableText("No", "en"))),
            results = listOf(Post.Poll.Result("yes", 12), Post.Poll.Result("no", 3)),
        ),
        currentUserVote = yes,
        translated = false,
        onVote = {},
    )
}
