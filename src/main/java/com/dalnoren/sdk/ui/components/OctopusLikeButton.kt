/*
 * Draws a reaction button that sends a reaction kind to the caller on tap and, on long press,
 * opens an emoji tooltip listing every kind. The button sits inside OctopusEmojisTooltip, which
 * shares the same tooltipState, so the long-press handler can reveal the picker. Picks made in the
 * tooltip and taps on the button both go to the same onReactionClick callback. Selection, text,
 * icon and accessibility state all depend on whether reaction is null.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.TooltipState
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.tooling.preview.Preview

import com.dalnoren.sdk.domain.model.OctopusItem.Reaction.Kind
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R

import kotlinx.coroutines.launch

@Composable
public fun OctopusLikeButton(
    reaction: Kind?,
    onReactionClick: (Kind) -> Unit,
    modifier: Modifier = Modifier,
    icon: Painter? = OctopusTheme.icons.content.like(),
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Center,
    tooltipState: TooltipState = rememberTooltipState(isPersistent = true),
    interactive: Boolean = true
) {
    // TooltipState.show() suspends, so it needs a scope; this one is tied to the composition and
    // is cancelled when the button leaves it.
    val coroutineScope = rememberCoroutineScope()
    val haptic = LocalHapticFeedback.current

    OctopusEmojisTooltip(
        Kind.ALL,
        onReactionClick,
        modifier,
        tooltipState,
        Alignment.CenterHorizontally
    ) {
        // A null reaction falls back to Heart, so the accessibility label always names a reaction,
        // even before the user has reacted.
        val safeLikeReaction = reaction ?: Kind.Heart
        val announcedReactionDescription = stringResource(
            R.string.accessibility_reaction_button_reaction,
            getAccessibilityLabel(safeLikeReaction)
        )

        // State description
        val stateDescription = if (reaction == null) {
            stringResource(R.string.accessibility_common_not_selected)
        } else {
            stringResource(R.string.accessibility_common_selected)
        }

        OctopusActionButton(
            modifier = Modifier.semantics(mergeDescendants = true) {
                contentDescription = announcedReactionDescription
                this.stateDescription = stateDescription
            },
            selected = reaction != null,
            text = reaction?.getLabel() ?: stringResource(R.string.content_aggregated_info_like),
            icon = if (reaction == null) icon else null,
            reaction = reaction,
            onClick = if (interactive) {
                {
                    // The caller gets the current kind: with no reaction a tap sends Heart, and
                    // with Joy it sends Joy. The caller decides what that means.
                    onReactionClick(reaction ?: Kind.Heart)
                }
            } else null,
            // Long press opens the reactions tooltip
            onLongClick = if (interactive) {
                {
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    coroutineScope.launch {
                        tooltipState.show()
                    }
                }
            } else null,
            horizontalArrangement = horizontalArrangement
        )
    }
}

/**
 * Unselected state: default icon and the like label.
 */
@Preview(showBackground = true)
@Composable
private fun OctopusLikeButtonPreview() {
    OctopusTheme {
        OctopusLikeButton(reaction = null, onReactionClick = {})
    }
}

/**
 * Selected states: the reaction's own label replaces the like text and no default icon is drawn.
 */
@Preview(showBackground = true)
@Composable
private fun OctopusLikeButtonHeartPreview() {
    OctopusTheme {
        OctopusLikeButton(reaction = Kind.Heart, onReactionClick = {})
    }
}

@Preview(showBackground = true)
@Composable
private fun OctopusLikeButtonJoyPreview() {
    OctopusTheme {
        OctopusLikeButton(reaction = Kind.Joy, onReactionClick = {})
    }
}
