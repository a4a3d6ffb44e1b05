/*
 * Draws a post's poll. Before the user has voted, each answer is a button that casts the vote;
 * once a vote is held, each answer shows its share of the votes as a bar and a percentage, with
 * the user's own answer marked.
 */
package com.dalnoren.sdk.ui.posts.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.medium

/**
 * @param onVote called with the tapped answer; answers are only tappable while [currentUserVote]
 * is null.
 * @param translated whether the answers show their translated text.
 */
@Composable
fun Poll(
    poll: Post.Poll,
    onVote: (answer: Post.Poll.Answer) -> Unit,
    modifier: Modifier = Modifier,
    currentUserVote: Post.Poll.Answer? = null,
    translated: Boolean = false,
) {
    // One shape is shared by the clip and the border, so the ripple, the result bar and the
    // outline all keep the same rounded corners.
    val shape = RoundedCornerShape(8.dp)
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Answers are drawn in the poll's order, each with its translated or original text
        // according to the translated flag.
        poll.answers.forEach { answer ->
            val text = answer.text.getText(translated)
            // The mode depends only on currentUserVote. When it is null, every answer is a vote
            // button; any held vote switches every answer to its result.
            if (currentUserVote == null) {
                // clip comes before clickable, so the ripple stays inside the rounded corners. The
                // padding comes after it, so the whole padded area takes the tap.
                Text(
                    text = text,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(shape)
                        .border(1.dp, OctopusTheme.colorScheme.primary, shape)
                        .clickable(role = Role.Button) { onVote(answer) }
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    color = OctopusTheme.colorScheme.primary,
                    style = OctopusTheme.typography.body2.medium,
                )
            } else {
                // votePercentage is read with the poll as receiver and divided by 100 for the bar.
                // For example, 25 gives fillMaxWidth(0.25f), a bar a quarter of the width, and 0
                // gives no bar. The bar expects values from 0 to 100.
                val percentage = with(poll) { answer.votePercentage }
                // The answers are matched by id, so the held vote only needs the same id as one of
                // the poll's answers.
                val isUserVote = answer.id == currentUserVote.id
                // The gray100 background is the empty track behind the bar. The minimum height of
                // 40dp keeps short answers tall enough to read.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 40.dp)
                        .clip(shape)
                        .background(OctopusTheme.colorScheme.gray100),
                ) {
                    // The bar's width is the answer's share of the votes.
                    Box(modifier = Modifier.matchParentSize()) {
                        // matchParentSize lets the bar take the height set by the text row without
                        // adding to the box's size. The user's own answer is filled with
                        // primaryLow and the others with gray200.
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .fillMaxWidth(percentage / 100f)
                                .background(
                                    if (isUserVote) OctopusTheme.colorScheme.primaryLow else OctopusTheme.colorScheme.gray200
                                ),
                        )
                    }
                    // The row comes after the bar, and later Box children draw on top, so the text
                    // sits over the filled bar.
                    Row(
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // weight(1f) pushes the check mark and the percentage to the end, and long
                        // answers wrap within the remaining width.
                        Text(
                            text = text,
                            modifier = Modifier.weight(1f),
                            color = OctopusTheme.colorScheme.gray900,
                            style = OctopusTheme.typography.body2,
                        )
                        if (isUserVote) {
                            // The check mark is decorative, with a null description, and appears
                            // only on the user's own answer.
                            Icon(
                                painter = OctopusTheme.icons.content.poll.selectedOption(),
                                contentDescription = null,
                                modifier = Modifier.size(16.dp),
                                tint = OctopusTheme.colorScheme.primary,
                            )
                        }
                        // The percentage is printed in its plain string form followed by a percent
                        // sign, for example "25%".
                        Text(
                            text = "$percentage%",
                            color = OctopusTheme.colorScheme.gray900,
                            style = OctopusTheme.typography.body2.medium,
                        )
                    }
                }
            }
        }
    }
}
