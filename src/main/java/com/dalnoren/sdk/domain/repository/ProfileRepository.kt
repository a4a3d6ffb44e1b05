/*
 * Declares how user profiles are read and changed, extending UserRepository. The current user's
 * profile is available as a one-shot suspend read or as a Flow, and other users' profiles as Flows
 * keyed by user id. Suspend calls fetch, create, update, block and delete profiles and wrap their
 * outcome in OctopusResult. Most failures are typed as CloseOctopusErrorCodeDisplay, and create or
 * update failures as ProfileUpdateError.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.DeleteProfileReason
import com.dalnoren.sdk.domain.model.OtherUserProfile
import com.dalnoren.sdk.domain.network.OctopusResult

import kotlinx.coroutines.flow.Flow

interface ProfileRepository : UserRepository {
    suspend fun getProfile(): CurrentUserProfile?
    val profileFlow: Flow<CurrentUserProfile?>
    fun getProfileFlow(userId: String): Flow<OtherUserProfile?>
    suspend fun fetchProfile(userId: String): OctopusResult<OtherUserProfile?, CloseOctopusErrorCodeDisplay>

    /** Client side id */
    suspend fun fetchProfileByClientUserId(clientUserId: String): OctopusResult<OtherUserProfile?, CloseOctopusErrorCodeDisplay> {
        // The default body sends no request and always succeeds with a null value, so an
        // implementation that does not override it reports success for any id.
        return OctopusResult.Success(null)
    }
    suspend fun fetchProfile(): OctopusResult<*, CloseOctopusErrorCodeDisplay>
    suspend fun fetchNotificationsBadge(): OctopusResult<*, *>
    suspend fun createProfile(profile: CurrentUserProfile): OctopusResult<ProfileUpdateResult, ProfileUpdateError>
    suspend fun updateProfile(
        newProfile: CurrentUserProfile,
        previousProfile: CurrentUserProfile?,
        findAvailableNickname: Boolean = false,
    ): OctopusResult<ProfileUpdateResult, ProfileUpdateError>

    suspend fun blockProfile(userId: String): OctopusResult<*, CloseOctopusErrorCodeDisplay>
    suspend fun requestProfileDelete(reason: DeleteProfileReason): OctopusResult<*, CloseOctopusErrorCodeDisplay>
    suspend fun deleteProfile()
}
