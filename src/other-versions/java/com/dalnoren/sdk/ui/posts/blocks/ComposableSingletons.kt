/*
 * Keeps ready-made composable lambdas that draw the post action bar, aggregated info and
 * call-to-action blocks with fixed sample arguments. Each nested object builds its lambdas once,
 * on first use, and then reuses them; private setters keep callers read-only.
 */
package com.dalnoren.sdk.ui.posts.blocks

import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import com.dalnoren.sdk.domain.model.OctopusItem

internal object ComposableSingletons {

    //region PostActionBar
    object PostActionBarKt {

        /**
         * Passes null first and a tooltip state remembered within the composition.
         */
        internal var `lambda-1`: @Composable () -> Unit = {
            PostActionBar(
                null,
                true,
                {},
                {},
                rememberTooltipState()
            )
        }
            private set
    }

    //endregion PostActionBar

    //region PostAggregatedInfo
    object PostAggregatedInfoKt {

        /**
         * Empty reaction list, null second argument and zero counts, the empty counterpart of
         * lambda-2.
         */
        internal var `lambda-1`: @Composable () -> Unit = {
            PostAggregatedInfo(
                emptyList(),
                null,
                0,
                0,
                {},
                {},
                {},
                rememberTooltipState()
            )
        }
            private set

        /**
         * Heart at 120 and Joy at 50, a Heart reaction second, then counts 42 and 1300.
         */
        internal var `lambda-2`: @Composable () -> Unit = {
            PostAggregatedInfo(
                listOf(
                    OctopusItem.ReactionCount(OctopusItem.Reaction.Kind.Heart, 120),
                    OctopusItem.ReactionCount(OctopusItem.Reaction.Kind.Joy, 50)
                ),
                OctopusItem.Reaction(OctopusItem.Reaction.Kind.Heart),
                42,
                1300,
                {},
                {},
                {},
                rememberTooltipState()
            )
        }
            private set
    }

    //endregion PostAggregatedInfo

    //region PostCTAContent
    object PostCTAContentKt {

        /**
         * Label text with a no-op click handler.
         */
        internal var `lambda-1`: @Composable () -> Unit = {
            PostCTAContent("Open on partner site", {})
        }
            private set
    }

    //endregion PostCTAContent
}
