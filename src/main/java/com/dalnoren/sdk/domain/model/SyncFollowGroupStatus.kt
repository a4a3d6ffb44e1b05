/*
 * Closed set of outcomes for syncing one follow action; because the interface is sealed, a when
 * expression over it covers every case without an else branch.
 */
package com.dalnoren.sdk.domain.model

sealed interface SyncFollowGroupStatus {

    data object Applied : SyncFollowGroupStatus
    data object Skipped : SyncFollowGroupStatus
    data object GroupNotFound : SyncFollowGroupStatus
    data object NotFollowable : SyncFollowGroupStatus
    data object NotUnfollowable : SyncFollowGroupStatus
    data object AlreadyFollowed : SyncFollowGroupStatus
    data object AlreadyUnfollowed : SyncFollowGroupStatus
    data object UnknownError : SyncFollowGroupStatus
}
