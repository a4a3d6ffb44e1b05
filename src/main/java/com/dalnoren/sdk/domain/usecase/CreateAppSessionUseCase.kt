/*
 * Builds the startup state for the app. It first writes the app session, then fetches community
 * access. Only when access is granted does it also fetch the profile and the community config. If
 * the access fetch fails, it falls back to the stored user config, or to a default UserConfig, and
 * makes no other fetch. The session returned by the update is passed through unchanged in every
 * branch.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.model.Sessions
import com.dalnoren.sdk.domain.model.UserConfig
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.CommunityConfigRepository
import com.dalnoren.sdk.domain.repository.ConnectionRepository
import com.dalnoren.sdk.domain.repository.SessionRepository
import com.dalnoren.sdk.domain.repository.UserRepository

/**
 * Creates or updates the app session and fetches user/community config:
 * update session -> fetch community access -> profile -> community config.
 */
class CreateAppSessionUseCase(
    val sessionRepository: SessionRepository,
    val userRepository: UserRepository,
    val connectionRepository: ConnectionRepository,
    val communityConfigRepository: CommunityConfigRepository,
) {

    data class Result(
        val session: Sessions.Session.App?,
        val canAccessCommunity: Boolean,
        val accessDeniedMessage: String?,
    ) {
        /**
         * Copies canAccessCommunity and accessDeniedMessage out of a UserConfig, so a caller
         * holding a config can build a Result without unpacking it.
         */
        constructor(session: Sessions.Session.App?, userConfig: UserConfig) : this(
            session = session,
            canAccessCommunity = userConfig.canAccessCommunity,
            accessDeniedMessage = userConfig.accessDeniedMessage,
        )
    }

    /**
     * Create/update session, fetch user config, then (if access allowed) profile and community config.
     * If fetching the community access fails, the stored user config (or a default one) is used.
     */
    suspend operator fun invoke(): Result {
        // The lambda receives the existing session, or null. isFirstSession is true only
        // when there was no earlier session, and any earlier one is replaced by a fresh App rather
        // than copied.
        val session = sessionRepository.updateAppSession { current ->
            Sessions.Session.App(
                isFirstSession = current == null,
            )
        }
        val userConfigResult = userRepository.fetchCommunityAccess()
        when (userConfigResult) {
            is OctopusResult.Success -> {
                // The return values of both fetches are ignored, so their failures never change
                // the returned Result.
                if (userConfigResult.data.canAccessCommunity) {
                    connectionRepository.fetchProfile()
                    communityConfigRepository.fetchCommunityConfig()
                }
                return Result(
                    session = session,
                    canAccessCommunity = userConfigResult.data.canAccessCommunity,
                    accessDeniedMessage = userConfigResult.data.accessDeniedMessage,
                )
            }
            is OctopusResult.Failure -> {
                // A missing stored config becomes UserConfig(), so a failed fetch with nothing
                // stored still returns that constructor's default access values.
                val userConfig = userRepository.getUserConfig() ?: UserConfig()
                return Result(
                    session = session,
                    canAccessCommunity = userConfig.canAccessCommunity,
                    accessDeniedMessage = userConfig.accessDeniedMessage,
                )
            }
        }
    }
}
