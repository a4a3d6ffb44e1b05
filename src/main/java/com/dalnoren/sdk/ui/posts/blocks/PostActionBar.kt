/*
 * The row of actions under a post: the like button, whose long press opens the reaction picker,
 * and the comment button, shown only when the post takes comments.
 */
package com.dalnoren.sdk.ui.posts.blocks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.TooltipState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.OctopusActionButton
import com.dalnoren.sdk.ui.components.OctopusLikeButton

/**
 * @param userReaction the current user's reaction, shown by the like button.
 * @param canComment whether the comment button is shown.
 * @param onReactionClick called with the reaction tapped or picked.
 * @param tooltipState the state of the like button's reaction picker.
 */
@Composable
fun PostActionBar(
    userReaction: OctopusItem.Reaction?,
    canComment: Boolean,
    onReactionClick: (OctopusItem.Reaction.Kind) -> Unit,
    onCommentClick: () -> Unit,
    tooltipState: TooltipState,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        OctopusLikeButton(
            reaction = userReaction?.kind,
            onReactionClick = onReactionClick,
            modifier = Modifier.weight(1f),
            tooltipState = tooltipState,
        )
        if (canComment) {
            OctopusActionButton(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.content_action_comment),
                onClick = onCommentClick,
                icon = OctopusTheme.icons.content.post.openCommentCreation(),
                horizontalArrangement = Arrangement.Center,
            )
        }
    }
}
