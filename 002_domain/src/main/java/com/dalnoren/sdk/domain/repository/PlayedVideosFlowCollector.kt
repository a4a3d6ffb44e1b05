/*
 * Backs playedVideosFlow by mapping each appSessionFlow emission, so downstream collectors such as
 * PlayedVideoFlowCollector always receive a map, never null.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.Sessions
import kotlinx.coroutines.flow.FlowCollector

// Maps each app session to its played videos, empty when there is no session
internal class PlayedVideosFlowCollector<T>(
    private val collector: FlowCollector<Map<String, Sessions.Session.App.PlayedVideo>>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        value as Sessions.Session.App?
        val data = value?.playedVideos ?: emptyMap()
        collector.emit(data)
    }
}
