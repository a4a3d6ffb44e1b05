/*
 * The community's configuration: read from the database as a flow, fetched from the server. The
 * debug overrides replace parts of it for this container's life, until given null.
 */
package com.dalnoren.sdk.data.repository

import com.dalnoren.sdk.data.local.dao.CommunityConfigDao
import com.dalnoren.sdk.data.mapper.CommunityConfigMapper
import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import com.dalnoren.sdk.data.remote.grpcResult
import com.dalnoren.sdk.data.remote.proto.Empty
import com.dalnoren.sdk.domain.model.CommunityConfig
import com.dalnoren.sdk.domain.model.ProfileFieldsLock
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.network.mapSuccess
import com.dalnoren.sdk.domain.repository.CommunityConfigRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update

/**
 * Serves the community configuration with in-memory debug overrides laid over it. Each read maps
 * the stored entity to the domain model and then swaps in every override that is set: the one-shot
 * read, the flow and the server fetch all do this. The fetch writes the server's config to the
 * database before returning it, so the flow, which combines the database flow with the override
 * state, emits it too. Setting an override updates that state, so current collectors re-emit at
 * once.
 */
class CommunityConfigRepositoryImpl(
    private val client: OctopusGrpcClient,
    private val communityConfigDao: CommunityConfigDao,
    private val communityConfigMapper: CommunityConfigMapper,
) : CommunityConfigRepository {

    /**
     * A null field means not overridden, so the default instance leaves the stored config as it
     * is.
     */
    private data class Overrides(
        val termsAcceptanceMode: CommunityConfig.TermsAcceptanceMode? = null,
        val exposeClientUserId: Boolean? = null,
        val contentOptions: CommunityConfig.ContentOptions? = null,
        val profileFieldsLock: ProfileFieldsLock? = null,
    )

    /**
     * Held only by this instance and never persisted.
     */
    private val overrides = MutableStateFlow(Overrides())

    /**
     * An override wins only when it is non-null. So a false Boolean override still applies: stored
     * exposeClientUserId true with override false gives false.
     */
    private fun CommunityConfig.with(overrides: Overrides) = copy(
        termsAcceptanceMode = overrides.termsAcceptanceMode ?: termsAcceptanceMode,
        exposeClientUserId = overrides.exposeClientUserId ?: exposeClientUserId,
        contentOptions = overrides.contentOptions ?: contentOptions,
        profileFieldsLock = overrides.profileFieldsLock ?: profileFieldsLock,
    )

    /**
     * Null while no config row is stored. The overrides are read once here, so later override
     * changes don't reach the returned value.
     */
    override suspend fun getCommunityConfig(): CommunityConfig? =
        communityConfigDao.getCommunityConfig()?.let(communityConfigMapper::toDomain)?.with(overrides.value)

    /**
     * filterNotNull skips emissions until a config is stored. combine needs a value from both
     * sources, which the state flow always has.
     */
    override val communityConfigFlow: Flow<CommunityConfig> =
        combine(communityConfigDao.getCommunityConfigFlow().filterNotNull(), overrides) { entity, overrides ->
            communityConfigMapper.toDomain(entity).with(overrides)
        }

    override suspend fun fetchCommunityConfig(): OctopusResult<CommunityConfig, ServerError> =
        grpcResult { client.community.getConfig(Empty.getDefaultInstance()) }.mapSuccess { config ->
            val entity = communityConfigMapper.toEntity(config)
            // Stored before returning, so collectors of the database flow also see the fetched
            // config.
            communityConfigDao.upsert(entity)
            communityConfigMapper.toDomain(entity).with(overrides.value)
        }

    override fun debugOverrideTermsAcceptanceMode(mode: CommunityConfig.TermsAcceptanceMode?) {
        overrides.update { it.copy(termsAcceptanceMode = mode) }
    }

    override fun debugOverrideExposeClientUserId(enabled: Boolean?) {
        overrides.update { it.copy(exposeClientUserId = enabled) }
    }

    override fun debugOverrideContentOptions(options: CommunityConfig.ContentOptions?) {
        overrides.update { it.copy(contentOptions = options) }
    }

    override fun debugOverrideProfileFieldsLock(lock: ProfileFieldsLock?) {
        overrides.update { it.copy(profileFieldsLock = lock) }
    }
}
