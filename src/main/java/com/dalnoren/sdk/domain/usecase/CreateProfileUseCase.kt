/*
 * Creates the current user's profile through the repository and, on success, pairs the update with
 * a gamification toast looked up from community config. It then emits a profile-modified event,
 * followed by a points-gained event when a toast exists.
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

class CreateProfileUseCase(
    val profileRepository: ProfileRepository,
    val configRepository: CommunityConfigRepository,
    val eventRepository: EventRepository
) {
    /**
     * Success payload: the repository's update outcome plus the toast, which is null when no
     * gamification action was reported or config has no toast for it.
     */
    data class Result(
        val profileUpdate: ProfileUpdateResult, 
        val gamificationToast: Gamification.Toast?
    )
    
    /**
     * Failures keep their ProfileUpdateError and skip the toast lookup and both events.
     */
    suspend operator fun invoke(profile: CurrentUserProfile): OctopusResult<Result, ProfileUpdateError> =
        profileRepository.createProfile(profile)
            .mapSuccess { profileUpdate ->
                val gamificationToast = profileUpdate.gamificationAction?.let { configRepository.getGamificationToast(it) }
                /**
                 * The toast is resolved before onSuccess so the destructured pair gives both
                 * events the same values.
                 */
                Result(profileUpdate, gamificationToast)
            }
            .onSuccess { (profileUpdate, gamificationToast) ->
                eventRepository.emitEvent(OctopusEvent.ProfileModified(profileUpdate.previousProfile, profileUpdate.newProfile))
                // Emitted only after the profile-modified event, and only for a non-null toast.
                gamificationToast?.let { eventRepository.emitEvent(OctopusEvent.GamificationPointsGained(it)) }
            }
}
