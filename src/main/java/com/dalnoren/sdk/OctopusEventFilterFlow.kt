/*
 * Wraps any upstream flow so collectors receive only the values that are OctopusEvent instances.
 * The per-value check is done by OctopusEventFilterCollector.
 */
package com.dalnoren.sdk

import com.dalnoren.sdk.domain.model.OctopusEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OctopusEventFilterFlow(private val upstream: Flow<*>) : Flow<OctopusEvent?> {
    override suspend fun collect(collector: FlowCollector<OctopusEvent?>) {
        upstream.collect(
            OctopusEventFilterCollector(collector)
        )
    }
}
