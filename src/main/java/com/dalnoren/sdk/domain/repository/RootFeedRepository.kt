/*
 * Offers root feeds as an observable Flow, alongside a suspend fetch whose result is untyped.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.RootFeed
import com.dalnoren.sdk.domain.network.OctopusResult
import kotlinx.coroutines.flow.Flow

interface RootFeedRepository {
    suspend fun fetchRootFeeds(): OctopusResult<*, *>
    val rootFeeds: Flow<List<RootFeed>>
}
