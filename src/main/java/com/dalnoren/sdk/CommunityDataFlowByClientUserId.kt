/*
 * Resolves a client user id to a user id through the profile repository, then streams that user's
 * community data into the receiving collector.
 */
package com.dalnoren.sdk

import com.dalnoren.sdk.domain.model.DalnoRenData
import com.dalnoren.sdk.domain.network.getOrNull
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<DalnoRenData?>.communityDataFlowByClientUserId(
    clientUserId: String,
) {
    val userId = OctopusSDK.profileRepository
        .fetchProfileByClientUserId(clientUserId)
        .getOrNull()?.userId
    // If the lookup gives no user id, one null is emitted and the function returns.
    if (userId == null) {
        emit(null)
    } else {
        emitAll(OctopusSDK.communityDataFlow(userId))
    }
}
