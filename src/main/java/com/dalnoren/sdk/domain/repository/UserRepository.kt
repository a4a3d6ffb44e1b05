/*
 * Defines suspending access to the current user, their JWT, community configuration, push token
 * and community access. checkPushNotificationsToken chains the token getter into the register
 * call.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.User
import com.dalnoren.sdk.domain.model.UserConfig
import com.dalnoren.sdk.domain.network.OctopusResult
import kotlinx.coroutines.flow.Flow

/**
 * Repository interface for managing octopus users and communities.
 */
interface UserRepository {

    /**
     * Retrieves the current Octopus user as a [User] domain object, or `null` if not available.
     */
    suspend fun getUser(): User?

    /**
     * @param jwt The jwt.
     */
    suspend fun updateJwt(jwt: String)

    /**
     * Deletes the current octopus user.
     */
    suspend fun deleteUser()

    /**
     * Fetches the user's community configuration as an [UserConfig] domain object.
     */
    suspend fun getUserConfig(): UserConfig?

    val userConfigFlow: Flow<UserConfig?>

    suspend fun getPushNotificationsToken(): String?

    /**
     * @param token Token.
     */
    suspend fun registerPushNotificationsToken(token: String?): OctopusResult<*, *>

    /**
     * When no token is stored, this returns Success without calling register. Otherwise it
     * re-registers the stored token and returns that call's result.
     */
    suspend fun checkPushNotificationsToken(): OctopusResult<*, *> {
        //Do nothing if the application has not yet registered its push notification token.
        return getPushNotificationsToken()?.let {
            registerPushNotificationsToken(it)
        } ?: OctopusResult.Success(Unit)
    }

    suspend fun fetchCommunityAccess(): OctopusResult<UserConfig, CommunityConfigRepository.GetCommunityAccessError>

    /**
     * Unlike the other calls, its result is typed with a Unit success and an override-specific
     * error from CommunityConfigRepository.
     */
    suspend fun overrideCommunityAccess(
        hasAccess: Boolean
    ): OctopusResult<Unit, CommunityConfigRepository.OverrideCommunityAccessError>
}
