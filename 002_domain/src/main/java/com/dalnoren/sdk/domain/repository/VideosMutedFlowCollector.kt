/*
 * Backs videosMutedFlow, emitting one Boolean per appSessionFlow value, so videos stay muted until
 * a session stores false.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.Sessions
import kotlinx.coroutines.flow.FlowCollector

// Maps each app session to its muted flag, muted when there is no session
internal class VideosMutedFlowCollector<T>(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        value as Sessions.Session.App?
        val data = value?.videosMuted ?: true
        collector.emit(data)
    }
}
