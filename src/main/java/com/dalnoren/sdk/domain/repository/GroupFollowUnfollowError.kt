/*
 * Closed set of failures a group follow or unfollow request can return; each variant carries the
 * server's errorMessage through ServerError, so callers can branch on every case with an
 * exhaustive when.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.network.ServerError

sealed interface GroupFollowUnfollowError : ServerError {
    data class MissingGroup(override val errorMessage: String) : GroupFollowUnfollowError
    data class UnfollowableGroup(override val errorMessage: String) : GroupFollowUnfollowError
    data class GroupAlreadyFollowed(override val errorMessage: String) : GroupFollowUnfollowError
    data class GroupAlreadyUnfollowed(override val errorMessage: String) : GroupFollowUnfollowError
    data class LastFollowedGroup(override val errorMessage: String) : GroupFollowUnfollowError
    data class Unknown(override val errorMessage: String) : GroupFollowUnfollowError
}
