/*
 * Maps the old topic names onto the group types through deprecated aliases, and derives from the
 * group repository's groups flow a boolean that tells whether the user may post anywhere.
 */
package com.dalnoren.sdk.domain.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * As a typealias, existing TopicRepository references compile unchanged against GroupRepository,
 * and ReplaceWith lets the IDE migrate them.
 */
@Deprecated("Use GroupRepository", ReplaceWith("GroupRepository"))
typealias TopicRepository = GroupRepository

/**
 * The follow/unfollow error type gets the same aliasing, so code that names it keeps compiling.
 */
@Deprecated("Use GroupFollowUnfollowError", ReplaceWith("GroupFollowUnfollowError"))
typealias TopicFollowUnfollowError = GroupFollowUnfollowError

/**
 * Returns a [Flow] that emits a boolean indicating whether the user
 * can create any kind of post across the community.
 *
 * A user can create posts if the list of all groups is empty,
 * OR there is at least one group the user can access AND can create
 * children in (i.e., can post in).
 *
 * The flow applies [kotlinx.coroutines.flow.distinctUntilChanged] so only
 * emits when the result changes.
 *
 * @return A [Flow] that emits `true` when the user can post, `false` otherwise.
 */
fun GroupRepository.canCreateAnyPostFlow(): Flow<Boolean> =
    getGroupsFlow()
        .map { groups ->
            // If there are no groups at all, posting is allowed.
            groups.isEmpty() ||
                    groups.any { it.canAccess && it.canCreateChildren }
        }
        .distinctUntilChanged()
