package com.dalnoren.sdk.ui.posts

import androidx.compose.runtime.Composable
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.test.mock.MockCommunityConfig
import com.dalnoren.sdk.test.mock.MockCurrentUserProfiles
import com.dalnoren.sdk.test.mock.MockPosts

// Preview content for PostCard built from mock data
object `ComposableSingletons$PostCardKt` {
    // Summary card of the default post with a "joy" reaction from the user
    internal val lambda_1: @Composable () -> Unit = {
        PostCard(
            MockPosts.default.copy(
                userReaction = OctopusItem.Reaction(
                    OctopusItem.Reaction.Kind.Joy
                )
            ).toUiModel(MockCurrentUserProfiles.default),
            MockCurrentUserProfiles.default, MockCommunityConfig.default, PostDisplayMode.Summary(
                { },
                { },
                true
            ), true, false, { },
            { },
            { },

            { },
            { },
            { },
            { },
            { },
            { }
        )
    }

    // Summary card of a post with a poll
    internal val lambda_2: @Composable () -> Unit = {
        PostCard(
            MockPosts.withPoll.toUiModel(
                MockCurrentUserProfiles.default
            ), MockCurrentUserProfiles.default, MockCommunityConfig.default, PostDisplayMode.Summary(
                { },
                { },
                true
            ), false, false, null,
            null,
            null,

            { },
            { },
            { },
            { },
            { },
            { }
        )
    }

    // Summary card of a post bound to a client object
    internal val lambda_3: @Composable () -> Unit = {
        PostCard(
            MockPosts.withClientObject.toUiModel(
                MockCurrentUserProfiles.default
            ), MockCurrentUserProfiles.default, MockCommunityConfig.default, PostDisplayMode.Summary(
                { },
                { },
                false
            ), false, false, null,
            { },
            null,

            { },
            { },
            { },
            { },
            { },
            { }
        )
    }
}
