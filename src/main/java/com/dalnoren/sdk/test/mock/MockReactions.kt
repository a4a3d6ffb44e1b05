/*
 * Holds reaction counts with random totals from 0 to 100: a heart-reaction default plus one count
 * for each kind in the ALL list.
 */
package com.dalnoren.sdk.test.mock

import com.dalnoren.sdk.domain.model.OctopusItem

object MockReactions {

    val default = OctopusItem.ReactionCount(
        reactionKind = OctopusItem.Reaction.Kind.Heart,
        count = (0..100).random()
    )

    val all = OctopusItem.Reaction.Kind.ALL.map {
        OctopusItem.ReactionCount(
            reactionKind = it,
            count = (0..100).random()
        )
    }
}
