/*
 * Serves as an in-memory ProfileRepository for tests. It keeps the current user's profile in a
 * state flow seeded with a default mock, and answers other-user lookups from the mock profile
 * list. Creating, updating, blocking and deleting all write to that one flow, so getProfile,
 * fetchProfile and getProfileFlow see each change at once. deleteUser also clears the user flow
 * inherited from FakeUserRepository.
 */
package com.dalnoren.sdk.test.repository

import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.DeleteProfileReason
import com.dalnoren.sdk.domain.model.OtherUserProfile
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.ProfileRepository
import com.dalnoren.sdk.domain.repository.ProfileUpdateError
import com.dalnoren.sdk.domain.repository.ProfileUpdateResult
import com.dalnoren.sdk.test.mock.MockCurrentUserProfiles
import com.dalnoren.sdk.test.mock.MockProfiles

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

open class FakeProfileRepository : FakeUserRepository(), ProfileRepository {

    /**
     * Protected so subclasses can seed or read the profile; it starts non-null with the default
     * mock, and null means no profile.
     */
    protected val _currentUserProfile = MutableStateFlow<CurrentUserProfile?>(MockCurrentUserProfiles.default)
    /**
     * Last result of fetchProfile(userId), null until the first fetch.
     */
    private val _otherUserProfile = MutableStateFlow<OtherUserProfile?>(value = null)

    fun setCurrentUserProfile(profile: CurrentUserProfile?) {
        _currentUserProfile.value = profile
    }

    override suspend fun getProfile() = _currentUserProfile.value

    override val profileFlow: Flow<CurrentUserProfile?> = _currentUserProfile.asStateFlow()

    /**
     * Never fails; it wraps whatever is currently stored, including null.
     */
    override suspend fun fetchProfile() = OctopusResult.Success(_currentUserProfile.value)

    override suspend fun fetchNotificationsBadge(): OctopusResult<Int, Nothing> {
        return OctopusResult.Success(0)
    }

    /**
     * The stored profile becomes previousProfile, so the result shows what the create replaced.
     */
    override suspend fun createProfile(profile: CurrentUserProfile): OctopusResult<ProfileUpdateResult, ProfileUpdateError> =
        updateProfile(profile, getProfile())

    override suspend fun updateProfile(
        newProfile: CurrentUserProfile,
        previousProfile: CurrentUserProfile?,
        findAvailableNickname: Boolean,
    ): OctopusResult<ProfileUpdateResult, ProfileUpdateError> {
        // A nickname clashes only with a mock profile of another userId. For example, if a mock
        // with userId 1 has nickname a, a new profile with userId 2 and nickname a fails, and
        // userId 1 keeps it. On failure the stored profile is left unchanged.
        if (MockProfiles.all.any { otherProfile -> otherProfile.nickname == newProfile.nickname && otherProfile.userId != newProfile.userId }) {
            return OctopusResult.Failure.InvalidArguments(
                listOf(
                    ProfileUpdateError.NicknameError.AlreadyUsed(
                        "Username already taken",
                    ),
                ),
            )
        } else {
            _currentUserProfile.value = newProfile

            return OctopusResult.Success(
                ProfileUpdateResult(
                    previousProfile = previousProfile,
                    newProfile = newProfile,
                    null,
                ),
            )
        }
    }

    override suspend fun requestProfileDelete(reason: DeleteProfileReason) =
        OctopusResult.Success(Unit)

    override suspend fun deleteProfile() {
        // Clears only the profile; the inherited user stays set.
        _currentUserProfile.update { null }
    }

    override suspend fun blockProfile(userId: String) = OctopusResult.Success(Unit).also {
        // With no current profile, the update keeps null but Success is still returned.
        _currentUserProfile.update { currentProfile ->
            currentProfile?.copy(
                blockedProfiles = currentProfile.blockedProfiles + CurrentUserProfile.BlockedProfile(
                    userId,
                ),
            )
        }
    }

    override suspend fun deleteUser() {
        _currentUserProfile.value = null
        user.value = null
    }

    // Each emission only acts as a refresh signal; the profile is looked up again in the mocks.
    override fun getProfileFlow(userId: String): Flow<OtherUserProfile?> =
        _otherUserProfile.map { MockProfiles.all.firstOrNull { it.userId == userId } }

    override suspend fun fetchProfile(userId: String): OctopusResult<OtherUserProfile?, Nothing> {
        val profile = MockProfiles.all.firstOrNull { it.userId == userId }
        // Unknown ids store null. Collectors of getProfileFlow(userId) are triggered only when
        // this value changes.
        _otherUserProfile.value = profile
        return OctopusResult.Success(profile)
    }
}
