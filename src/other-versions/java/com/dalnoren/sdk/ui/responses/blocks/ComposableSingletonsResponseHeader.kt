/*
 * Holds two fixed composable lambdas that draw ResponseHeader with sample author and date text, no
 * gamification level and a no-op avatar click.
 */
package com.dalnoren.sdk.ui.responses.blocks

import androidx.compose.runtime.Composable
import com.dalnoren.sdk.domain.model.Profile

object ComposableSingletonsResponseHeader {
    /**
     * Passes no tags and a no-op report callback.
     */
    internal val lambda1: @Composable () -> Unit =
        @Composable {
            ResponseHeader(
                author = "Lucas",
                tags = emptyList(),
                gamificationLevel = null,
                dateText = "il y a 3 min",
                onAvatarClick = {},
                onReport = {}
            )
        }

    /**
     * Carries the ADMIN tag and passes null for onReport, the only lambda here without a report
     * action.
     */
    internal val lambda2: @Composable () -> Unit =
        @Composable {
            ResponseHeader(
                author = "Claire Martin",
                tags = listOf(Profile.Tag.ADMIN),
                gamificationLevel = null,
                dateText = "il y a 1 h",
                onAvatarClick = {},
                onReport = null
            )
        }

}
