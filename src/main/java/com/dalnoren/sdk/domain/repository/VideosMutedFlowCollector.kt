/*
 * Backs videosMutedFlow, emitting one Boolean per appSessionFlow value, so videos stay muted until
 * a session stores false.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.Sessions
import kotlinx.coroutines.flow.FlowCollector

// Maps each app session to its muted flag, muted when there is no session
internal class VideosMutedFlowCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Sessions.Session.App?> {

    override suspend fun emit(value: Sessions.Session.App?) {
        collector.emit(value?.videosMuted ?: true)
    }
}
