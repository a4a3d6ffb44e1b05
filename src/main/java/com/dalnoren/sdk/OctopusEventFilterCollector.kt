/*
 * Drops every upstream value that is not an OctopusEvent. Values of other types are skipped
 * silently rather than cast.
 */
package com.dalnoren.sdk

import com.dalnoren.sdk.domain.model.OctopusEvent
import kotlinx.coroutines.flow.FlowCollector

class OctopusEventFilterCollector<T>(private val downstream: FlowCollector<OctopusEvent?>) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        // Only non-null events are forwarded
        if (value is OctopusEvent) downstream.emit(value)
    }
}
