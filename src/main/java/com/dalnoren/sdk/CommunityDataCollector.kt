/*
 * Converts each OtherUserProfile to DalnoRenData with toDalnoRenData and passes
 * null through unchanged.
 */
package com.dalnoren.sdk

import com.dalnoren.sdk.domain.model.DalnoRenData
import com.dalnoren.sdk.domain.model.OtherUserProfile
import kotlinx.coroutines.flow.FlowCollector

class CommunityDataCollector(private val downstream: FlowCollector<DalnoRenData?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A non-null value that is not an OtherUserProfile throws ClassCastException, which aborts
        // the collection.
        val profile = value as OtherUserProfile?
        downstream.emit(
            profile?.toDalnoRenData()
        )
    }
}
