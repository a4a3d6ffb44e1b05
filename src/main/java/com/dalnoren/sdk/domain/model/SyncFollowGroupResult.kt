/*
 * Pairs a group id with the sync outcome reported for it.
 */
package com.dalnoren.sdk.domain.model

data class SyncFollowGroupResult(
    val groupId: String,
    val status: SyncFollowGroupStatus
)
