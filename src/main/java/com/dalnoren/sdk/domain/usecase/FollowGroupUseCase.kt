/*
 * Sets whether a group is followed through the group repository and, only on success, emits a
 * GroupFollowingChanged event with the group id and the requested state. Failures return their
 * GroupFollowUnfollowError untouched.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.OctopusGroup
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.EventRepository
import com.dalnoren.sdk.domain.repository.GroupFollowUnfollowError
import com.dalnoren.sdk.domain.repository.GroupRepository

internal class FollowGroupUseCase(
    private val groupRepository: GroupRepository,
    private val eventRepository: EventRepository,
) {

    suspend operator fun invoke(
        group: OctopusGroup,
        follow: Boolean,
    ): OctopusResult<Unit, GroupFollowUnfollowError> {
        return when (val res = groupRepository.setFollowed(group, follow)) {
            is OctopusResult.Success ->
                res.also {
                    // The flag sent is the follow argument the caller passed, not a value read
                    // back from the Unit result, so true announces a follow and false an unfollow.
                    eventRepository.emitEvent(
                        OctopusEvent.GroupFollowingChanged(
                            group.id,
                            follow,
                        ),
                    )
                }
            else -> res
        }
    }
}
