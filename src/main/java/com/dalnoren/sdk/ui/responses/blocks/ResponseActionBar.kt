/*
 * The actions under a comment or reply: the like button, showing the member's own reaction when
 * there is one (a tap likes or takes the reaction back, a long press opens the reaction picker),
 * then the most given reactions with their total, which open the picker too.
 */
package com.dalnoren.sdk.ui.responses.blocks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.OctopusActionButton
import com.dalnoren.sdk.ui.components.ReactionImage
import com.dalnoren.sdk.ui.components.getLabel
import com.dalnoren.sdk.ui.responses.ResponseKind

/**
 * @param kind picks the like icon of comments or of replies.
 * @param liked draws the like button as selected.
 * @param onLike called by a tap on the like button.
 * @param onReactions called by a long press on the like button and a tap on the reactions.
 */
@Composable
internal fun ResponseActionBar(
    kind: ResponseKind,
    liked: Boolean,
    userReaction: OctopusItem.Reaction?,
    reactionGroup: List<OctopusItem.ReactionCount>,
    onLike: () -> Unit,
    onReactions: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val icons = OctopusTheme.icons.content
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        OctopusActionButton(
            text = userReaction?.kind?.getLabel() ?: stringResource(R.string.content_aggregated_info_like),
            onClick = onLike,
            selected = liked,
            icon = when (kind) {
                ResponseKind.Comment -> icons.comment.likeNotSelected()
                ResponseKind.Reply -> icons.reply.likeNotSelected()
            },
            reaction = userReaction?.kind,
            onLongClick = onReactions,
        )
        val total = reactionGroup.sumOf { it.count }
        if (total > 0) {
            Row(
                modifier = Modifier
                    .clickable(role = Role.Button, onClick = onReactions)
                    .padding(horizontal = 4.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                reactionGroup
                    .filter { it.count > 0 }
                    .sortedByDescending { it.count }
                    .take(3)
                    .forEach { ReactionImage(kind = it.reactionKind, modifier = Modifier.size(16.dp)) }
                Text(
                    text = total.toString(),
                    modifier = Modifier.padding(start = 4.dp),
                    style = OctopusTheme.typography.caption1,
                    color = OctopusTheme.colorScheme.gray700,
                )
            }
        }
    }
}
