/*
 * Maps each upstream value to an access flag through CommunityAccessCollector, emitting one
 * Boolean per value.
 */
package com.dalnoren.sdk

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CommunityAccessFlow(private val upstream: Flow<*>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(CommunityAccessCollector(collector))
    }
}
