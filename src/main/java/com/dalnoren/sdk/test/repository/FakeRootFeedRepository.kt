/*
 * Serves one fixed mock root-feed list, both as a flow and as a fetch result, so feed callers can
 * run without a network.
 */
package com.dalnoren.sdk.test.repository

import com.dalnoren.sdk.domain.model.RootFeed
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.RootFeedRepository
import com.dalnoren.sdk.test.mock.MockFeeds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

class FakeRootFeedRepository : RootFeedRepository {
    private val _feeds = MutableStateFlow(MockFeeds.Post.allRoots)

    override val rootFeeds: Flow<List<RootFeed>> = _feeds.map { it }

    /**
     * Returns the mock list directly and never writes to _feeds, so collectors of rootFeeds see
     * no change after a fetch.
     */
    override suspend fun fetchRootFeeds(): OctopusResult<*, *> {
        return OctopusResult.Success(MockFeeds.Post.allRoots)
    }
}
