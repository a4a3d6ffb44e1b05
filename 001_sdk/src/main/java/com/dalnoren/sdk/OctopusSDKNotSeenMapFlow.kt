/*
 * Maps each upstream value to an unseen-notification count through OctopusSDKNotSeenMapCollector,
 * emitting one Int per value.
 */
package com.dalnoren.sdk

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OctopusSDKNotSeenMapFlow(
    private val upstream: Flow<*>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(
            OctopusSDKNotSeenMapCollector(collector)
        )
    }
}
