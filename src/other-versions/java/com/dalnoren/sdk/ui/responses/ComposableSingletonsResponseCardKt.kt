/*
 * Holds two composable lambdas that each render a ResponseCard from mock data, one for a comment
 * and one for a reply. Both are shown to the default mock current user in summary mode, and every
 * callback is a no-op. They differ only in the sixth argument (true versus false) and the ninth,
 * which is an empty lambda for the comment and null for the reply.
 */
package com.dalnoren.sdk.ui.responses

import androidx.compose.runtime.Composable
import com.dalnoren.sdk.test.mock.MockComments
import com.dalnoren.sdk.test.mock.MockCurrentUserProfiles
import com.dalnoren.sdk.test.mock.MockReplies
import kotlin.random.Random

@Suppress("ktlint")
object `ComposableSingletons$ResponseCardKt` {
    // Card for a random mock comment
    @Suppress("ktlint:standard:function-naming")
    internal val lambda_1: @Composable () -> Unit = @Composable {
        // List.random picks an entry each time this lambda runs, so the card can differ between
        // runs, and an empty mock list throws NoSuchElementException.
        ResponseCard(
            MockComments.all.random(Random).toUiModel(MockCurrentUserProfiles.default),
            MockCurrentUserProfiles.default,
            null,
            ResponseDisplayMode.Summary(null),
            false,
            true,
            null,
            {},
            {},
            {},
            {},
            {},
            {},
            {},
        )
    }

    // Card for a random mock reply
    @Suppress("ktlint:standard:function-naming")
    internal val lambda_2: @Composable () -> Unit = @Composable {
        // The reply goes through the same mapping and arguments as the comment card, except it
        // passes false and a null ninth callback, so this card renders without that handler.
        ResponseCard(
            MockReplies.all.random(Random).toUiModel(MockCurrentUserProfiles.default),
            MockCurrentUserProfiles.default,
            null,
            ResponseDisplayMode.Summary(null),
            false,
            false,
            null,
            {},
            null,
            {},
            {},
            {},
            {},
            {},
        )
    }
}
