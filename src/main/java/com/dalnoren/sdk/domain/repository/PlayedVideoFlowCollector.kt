/*
 * Narrows a flow of played-video maps to one item, which getPlayedVideoFlow attaches to
 * playedVideosFlow; a missing key yields null.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.Sessions
import kotlinx.coroutines.flow.FlowCollector

// Emits the played video stored under itemId from each incoming played-videos map
internal class PlayedVideoFlowCollector(
    private val collector: FlowCollector<Sessions.Session.App.PlayedVideo?>,
    private val itemId: String
) : FlowCollector<Map<String, Sessions.Session.App.PlayedVideo>> {

    override suspend fun emit(value: Map<String, Sessions.Session.App.PlayedVideo>) {
        collector.emit(value[itemId])
    }
}
