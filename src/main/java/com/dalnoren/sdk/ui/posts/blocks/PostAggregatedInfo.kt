/*
 * The line of counts under a post: its most given reactions with their total, which opens the
 * reaction picker, then the number of comments and of views. Nothing is drawn when all are zero.
 */
package com.dalnoren.sdk.ui.posts.blocks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.OctopusEmojisTooltip
import com.dalnoren.sdk.ui.components.ReactionImage
import com.dalnoren.sdk.ui.utils.currentLocale
import com.dalnoren.sdk.ui.utils.toCompactString

/**
 * @param userReaction the current user's reaction, counted in [reactions] already.
 * @param onReactionClick called with the reaction picked in the picker.
 * @param onReactionsClick called when the reactions are tapped; the caller shows the picker
 * through [tooltipState].
 * @param onCommentsClick called when the comment count is tapped.
 */
@Composable
fun PostAggregatedInfo(
    reactions: List<OctopusItem.ReactionCount>,
    userReaction: OctopusItem.Reaction?,
    commentCount: Int,
    viewCount: Int,
    onReactionClick: (OctopusItem.Reaction.Kind) -> Unit,
    onReactionsClick: () -> Unit,
    onCommentsClick: () -> Unit,
    tooltipState: TooltipState,
    modifier: Modifier = Modifier,
) {
    val reactionCount = reactions.sumOf { it.count }
    if (reactionCount == 0 && commentCount == 0 && viewCount == 0) return
    val locale = LocalConfiguration.current.currentLocale
    val style = OctopusTheme.typography.caption1
    val color = OctopusTheme.colorScheme.gray700

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        if (reactionCount > 0) {
            OctopusEmojisTooltip(
                kinds = OctopusItem.Reaction.Kind.ALL,
                onReactionClick = onReactionClick,
                tooltipState = tooltipState,
            ) {
                Row(
                    modifier = Modifier.clickable(role = Role.Button, onClick = onReactionsClick),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The three most given kinds, the user's own first.
                    reactions
                        .filter { it.count > 0 }
                        .sortedWith(compareByDescending<OctopusItem.ReactionCount> { it.reactionKind == userReaction?.kind }.thenByDescending { it.count })
                        .take(3)
                        .forEach { ReactionImage(kind = it.reactionKind, modifier = Modifier.size(16.dp)) }
                    Text(
                        text = reactionCount.toCompactString(locale),
                        modifier = Modifier.padding(start = 4.dp),
                        style = style,
                        color = color,
                    )
                }
            }
        }
        Spacer(modifier = Modifier.weight(1f))
        if (commentCount > 0) {
            Text(
                text = pluralStringResource(
                    R.plurals.content_aggregated_info_comment_count,
                    commentCount,
                    commentCount.toCompactString(locale),
                ),
                modifier = Modifier.clickable(role = Role.Button, onClick = onCommentsClick),
                style = style,
                color = color,
            )
        }
        if (viewCount > 0) {
            Text(
                text = pluralStringResource(
                    R.plurals.content_aggregated_info_view_count,
                    viewCount,
                    viewCount.toCompactString(locale),
                ),
                style = style,
                color = color,
            )
        }
    }
}
