/*
 * Backs playedVideosFlow by mapping each appSessionFlow emission, so downstream collectors such as
 * PlayedVideoFlowCollector always receive a map, never null.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.Sessions
import kotlinx.coroutines.flow.FlowCollector

// Maps each app session to its played videos, empty when there is no session
internal class PlayedVideosFlowCollector(
    private val collector: FlowCollector<Map<String, Sessions.Session.App.PlayedVideo>>
) : FlowCollector<Sessions.Session.App?> {

    override suspend fun emit(value: Sessions.Session.App?) {
        collector.emit(value?.playedVideos ?: emptyMap())
    }
}
