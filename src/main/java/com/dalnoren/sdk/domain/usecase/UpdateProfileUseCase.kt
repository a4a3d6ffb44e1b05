/*
 * Updates the current user's profile through the repository, adds a gamification toast looked up
 * from community config, and publishes events once the update succeeds. The repository result goes
 * through mapSuccess into a Result that pairs the update with the toast. onSuccess then emits a
 * ProfileModified event, followed by a points event when a toast exists. Failures pass through
 * unchanged as ProfileUpdateError, and no events are emitted for them.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.network.onSuccess
import com.dalnoren.sdk.domain.network.mapSuccess
import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.Gamification
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.CommunityConfigRepository
import com.dalnoren.sdk.domain.repository.EventRepository
import com.dalnoren.sdk.domain.repository.ProfileRepository
import com.dalnoren.sdk.domain.repository.ProfileUpdateError
import com.dalnoren.sdk.domain.repository.ProfileUpdateResult

internal class UpdateProfileUseCase(
    val profileRepository: ProfileRepository,
    val configRepository: CommunityConfigRepository,
    val eventRepository: EventRepository,
) {
    /**
     * Pairs the repository's update result with its toast; the toast is null when the update
     * returned no gamification action.
     */
    data class Result(
        val profileUpdate: ProfileUpdateResult,
        val gamificationToast: Gamification.Toast?,
    )

    suspend operator fun invoke(
        newProfile: CurrentUserProfile,
        oldProfile: CurrentUserProfile?,
        findAvailableNickname: Boolean = false,
    ): OctopusResult<Result, ProfileUpdateError> {

        // Update profile
        return profileRepository.updateProfile(
            newProfile = newProfile,
            previousProfile = oldProfile,
            findAvailableNickname = findAvailableNickname,
        ).mapSuccess { result ->
            // Get Gamification
            Result(
                profileUpdate = result,
                gamificationToast = result.gamificationAction?.let { gamificationAction ->
                    configRepository.getGamificationToast(action = gamificationAction)
                }
            )
        }.onSuccess {
            // The previous and new profiles come from the repository result, not from the caller's
            // newProfile and oldProfile arguments.
            eventRepository.emitEvent(
                event = OctopusEvent.ProfileModified(
                    previousProfile = it.profileUpdate.previousProfile,
                    newProfile = it.profileUpdate.newProfile,
                )
            )
            // The points event always follows the profile event, and is emitted only when a toast
            // was resolved.
            it.gamificationToast?.let { toast ->
                eventRepository.emitEvent(
                    event = OctopusEvent.GamificationPointsGained(toast = toast)
                )
            }
        }
    }
}
