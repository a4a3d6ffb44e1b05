/*
 * Maps each upstream value to an unseen-notification count through
 * NotSeenNotificationsCountCollector, emitting one Int per value.
 */
package com.dalnoren.sdk

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NotSeenNotificationsCountFlow(
    private val upstream: Flow<*>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(
            NotSeenNotificationsCountCollector(collector)
        )
    }
}
