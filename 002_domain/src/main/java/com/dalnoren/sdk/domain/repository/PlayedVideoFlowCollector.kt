/*
 * Narrows a flow of played-video maps to one item, which getPlayedVideoFlow attaches to
 * playedVideosFlow; a missing key yields null.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.Sessions
import kotlinx.coroutines.flow.FlowCollector

// Emits the played video stored under itemId from each incoming played-videos map
internal class PlayedVideoFlowCollector<T>(
    private val collector: FlowCollector<Sessions.Session.App.PlayedVideo?>,
    private val itemId: String
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Throws ClassCastException if upstream emits something other than a Map.
        value as Map<String, Sessions.Session.App.PlayedVideo>
        collector.emit(value[itemId])
    }
}
