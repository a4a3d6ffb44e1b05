/*
 * The community's root feeds (the feeds of its home screen), fetched from the server and kept for
 * the container's life.
 */
package com.dalnoren.sdk.data.repository

import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import com.dalnoren.sdk.data.remote.grpcResult
import com.dalnoren.sdk.data.remote.proto.Empty
import com.dalnoren.sdk.domain.model.RootFeed
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.network.mapSuccess
import com.dalnoren.sdk.domain.repository.RootFeedRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Root feeds are held in memory only: they start empty and are not stored in the database.
 */
class RootFeedRepositoryImpl(private val client: OctopusGrpcClient) : RootFeedRepository {
    /**
     * A StateFlow, so a late collector gets the latest list at once, and assigning a list equal to
     * the current one emits nothing.
     */
    private val feeds = MutableStateFlow<List<RootFeed>>(emptyList())

    override val rootFeeds: Flow<List<RootFeed>> = feeds

    /**
     * The state is set only in the success block, so a failed fetch keeps the previous list; for
     * example a feed without relatedGroupId becomes RootFeed(id, label, null), and
     * hasRelatedGroupId keeps an unset field from being read as a default value.
     */
    override suspend fun fetchRootFeeds(): OctopusResult<List<RootFeed>, ServerError> =
        grpcResult { client.community.listRootFeeds(Empty.getDefaultInstance()) }.mapSuccess { list ->
            list.feedsList.map { feed ->
                RootFeed(feed.id, feed.label, if (feed.hasRelatedGroupId()) feed.relatedGroupId else null)
            }.also { feeds.value = it }
        }
}
