/*
 * Keeps the community config in a state flow seeded with the mock default; reads, the exposed flow
 * and fetch all return its current value, and fetch wraps it in a success result that never fails.
 */
package com.dalnoren.sdk.test.repository

import com.dalnoren.sdk.domain.model.CommunityConfig
import com.dalnoren.sdk.domain.model.ProfileFieldsLock
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.repository.CommunityConfigRepository
import com.dalnoren.sdk.test.mock.MockCommunityConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class FakeCommunityConfigRepository : CommunityConfigRepository {
    private val baseConfig = MockCommunityConfig.default
    private val _communityConfig = MutableStateFlow(value = baseConfig)

    override suspend fun getCommunityConfig(): CommunityConfig = _communityConfig.value

    override val communityConfigFlow: Flow<CommunityConfig> = _communityConfig

    override suspend fun fetchCommunityConfig(): OctopusResult<CommunityConfig, ServerError> = OctopusResult.Success(_communityConfig.value)

    /**
     * Each override starts from the base config, not the current value, so setting a lock and then
     * content options leaves only the options applied; passing null restores the base.
     */
    override fun debugOverrideProfileFieldsLock(lock: ProfileFieldsLock?) {
        _communityConfig.value =
            lock?.let {
                baseConfig.copy(profileFieldsLock = it)
            } ?: baseConfig
    }

    override fun debugOverrideContentOptions(options: CommunityConfig.ContentOptions?) {
        _communityConfig.value =
            options?.let {
                baseConfig.copy(contentOptions = it)
            } ?: baseConfig
    }
}
