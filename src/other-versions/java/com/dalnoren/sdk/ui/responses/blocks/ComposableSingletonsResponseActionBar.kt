/*
 * Holds two fixed composable lambdas that each draw ResponseActionBar with hard-coded arguments
 * and empty onLike and onReactions callbacks, so taps change nothing; as object-level vals, each
 * lambda is built once and reused on every use.
 */
package com.dalnoren.sdk.ui.responses.blocks

import androidx.compose.runtime.Composable
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.ui.responses.ResponseKind

object ComposableSingletonsResponseActionBar {
    /**
     * Comment kind, marked liked, with no reaction of the user's own and a group holding one Heart
     * count of 3.
     */
    internal val lambda1: @Composable () -> Unit =
        @Composable {
            ResponseActionBar(
                kind = ResponseKind.Comment,
                liked = true,
                userReaction = null,
                reactionGroup = listOf(
                    OctopusItem.ReactionCount(OctopusItem.Reaction.Kind.Heart, 3)
                ),
                onLike = {},
                onReactions = {}
            )
        }

    /**
     * Reply kind, marked liked, pairing the user's own Joy reaction with an empty reaction group.
     */
    internal val lambda2: @Composable () -> Unit =
        @Composable {
            ResponseActionBar(
                kind = ResponseKind.Reply,
                liked = true,
                userReaction = OctopusItem.Reaction(OctopusItem.Reaction.Kind.Joy),
                reactionGroup = emptyList(),
                onLike = {},
                onReactions = {}
            )
        }

}
