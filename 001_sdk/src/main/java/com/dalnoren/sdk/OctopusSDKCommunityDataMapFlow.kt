/*
 * Maps each upstream OtherUserProfile to DalnoRenData through
 * OctopusSDKCommunityDataMapCollector, with one output per upstream value, nulls included.
 */
package com.dalnoren.sdk

import com.dalnoren.sdk.domain.model.DalnoRenData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OctopusSDKCommunityDataMapFlow(private val upstream: Flow<*>) : Flow<DalnoRenData?> {
    override suspend fun collect(collector: FlowCollector<DalnoRenData?>) {
        upstream.collect(
            OctopusSDKCommunityDataMapCollector(collector)
        )
    }
}
