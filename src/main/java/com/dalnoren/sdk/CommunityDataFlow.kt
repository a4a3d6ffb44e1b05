/*
 * Maps each upstream OtherUserProfile to DalnoRenData through
 * CommunityDataCollector, with one output per upstream value, nulls included.
 */
package com.dalnoren.sdk

import com.dalnoren.sdk.domain.model.DalnoRenData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CommunityDataFlow(private val upstream: Flow<*>) : Flow<DalnoRenData?> {
    override suspend fun collect(collector: FlowCollector<DalnoRenData?>) {
        upstream.collect(
            CommunityDataCollector(collector)
        )
    }
}
