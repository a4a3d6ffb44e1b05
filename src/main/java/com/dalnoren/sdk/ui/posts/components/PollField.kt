/*
 * Edits a draft poll's answers: one text field per answer, each removable while the poll keeps more
 * than the fewest answers allowed, and a button adding an answer until the most allowed. Every edit
 * hands the whole changed poll to the caller.
 */
package com.dalnoren.sdk.ui.posts.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.common.validation.ValidationError
import com.dalnoren.sdk.ui.components.OctopusIconButton
import com.dalnoren.sdk.ui.components.OctopusOutlinedTextField
import com.dalnoren.sdk.ui.components.OctopusTextButton

/**
 * @param pollAnswersErrors the answers' errors, keyed by answer; an error shows under its
 * answer once the answer has text.
 * @param onUpdatePoll receives the poll with an answer typed, added or removed.
 */
@Composable
internal fun PollField(
    draftPoll: Post.Draft.Poll,
    pollAnswersErrors: Map<Post.Draft.Poll.Answer, ValidationError?>,
    onUpdatePoll: (Post.Draft.Poll) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    val answers = draftPoll.answers
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        answers.forEachIndexed { index, answer ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                val error = pollAnswersErrors[answer]?.takeIf { answer.text.isNotEmpty() }
                OctopusOutlinedTextField(
                    value = answer.text,
                    onValueChange = { text ->
                        onUpdatePoll(draftPoll.copy(answers = answers.map { if (it.id == answer.id) it.copy(text = text) else it }))
                    },
                    modifier = Modifier.weight(1f),
                    enabled = enabled,
                    isError = error != null,
                    placeholder = stringResource(R.string.post_create_poll_answer_placeholder, index + 1),
                    supportingText = error?.asString(),
                )
                if (answers.size > Post.Draft.Poll.ANSWER_COUNT_RANGE.first) {
                    OctopusIconButton(
                        modifier = Modifier.size(40.dp),
                        icon = OctopusTheme.icons.content.post.creation.deletePollOption(),
                        onClick = { onUpdatePoll(draftPoll.copy(answers = answers - answer)) },
                        contentDescription = stringResource(R.string.post_create_poll_remove_answer),
                        enabled = enabled,
                    )
                }
            }
        }
        if (answers.size < Post.Draft.Poll.ANSWER_COUNT_RANGE.last) {
            OctopusTextButton(
                onClick = { onUpdatePoll(draftPoll.copy(answers = answers + Post.Draft.Poll.Answer())) },
                text = stringResource(R.string.post_create_poll_add_answer),
                enabled = enabled,
            )
        }
    }
}
