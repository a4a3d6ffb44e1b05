/*
 * Converts each UserConfig, or null, into its canAccessCommunity flag, so null yields false.
 */
package com.dalnoren.sdk

import com.dalnoren.sdk.domain.model.UserConfig
import kotlinx.coroutines.flow.FlowCollector

class CommunityAccessCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any other non-null type throws ClassCastException here.
        val userConfig = value as UserConfig?
        downstream.emit(userConfig?.canAccessCommunity ?: false)
    }
}
