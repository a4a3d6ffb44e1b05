/*
 * Converts each CurrentUserProfile, or null, into its notSeenNotificationsCount, so a missing
 * profile reads as zero.
 */
package com.dalnoren.sdk

import com.dalnoren.sdk.domain.model.CurrentUserProfile
import kotlinx.coroutines.flow.FlowCollector

class NotSeenNotificationsCountCollector(
    private val downstream: FlowCollector<Int>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A non-null value of another type throws ClassCastException.
        val currentUserProfile = value as CurrentUserProfile?
        downstream.emit(currentUserProfile?.notSeenNotificationsCount ?: 0)
    }
}
