/*
 * Holds test user state in memory: a nullable user seeded with the default mock profile's user id,
 * and a fixed user config that is exposed both directly and as a flow. Access, override and
 * push-token calls always return Success without changing any state. Notification behavior comes
 * from the inherited FakeNotificationRepository.
 */
package com.dalnoren.sdk.test.repository

import com.dalnoren.sdk.domain.model.User
import com.dalnoren.sdk.domain.model.UserConfig
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.CommunityConfigRepository
import com.dalnoren.sdk.domain.repository.UserRepository
import com.dalnoren.sdk.test.mock.MockCurrentUserProfiles
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

open class FakeUserRepository : FakeNotificationRepository(), UserRepository {
    /**
     * Protected so that subclasses can set or clear the user directly.
     */
    protected val user = MutableStateFlow<User?>(User(MockCurrentUserProfiles.default.userId, ""))
    private val _userConfig = MutableStateFlow(UserConfig(true, "The community will be available soon. Please check back shortly"))

    override suspend fun getUser(): User? = user.value

    override suspend fun updateJwt(jwt: String) {
        // This changes nothing while the user is null, so after deleteUser a new jwt is dropped.
        user.update { it?.copy(jwt = jwt) }
    }

    override suspend fun deleteUser() {
        user.update { null }
    }

    override suspend fun getUserConfig(): UserConfig = _userConfig.value

    override val userConfigFlow: Flow<UserConfig> = _userConfig

    /**
     * Returns the config as it stands, so userConfigFlow emits nothing new after this call.
     */
    override suspend fun fetchCommunityAccess(): OctopusResult<UserConfig, CommunityConfigRepository.GetCommunityAccessError> {
        // In fake repository, we already have the config in the flow
        return OctopusResult.Success(_userConfig.value)
    }

    /**
     * hasAccess is ignored, so the stored config keeps its original access value.
     */
    override suspend fun overrideCommunityAccess(hasAccess: Boolean): OctopusResult<Unit, CommunityConfigRepository.OverrideCommunityAccessError> {
        return OctopusResult.Success(Unit)
    }

    override suspend fun getPushNotificationsToken(): String = ""

    override suspend fun registerPushNotificationsToken(token: String?): OctopusResult<Unit, Nothing> = OctopusResult.Success(Unit)
}
