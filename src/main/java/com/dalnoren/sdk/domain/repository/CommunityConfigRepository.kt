/*
 * Declares access to the community configuration as a one-shot read that may be null, as a flow,
 * and as a fetch that returns an OctopusResult. Gamification points and toasts are derived from
 * getCommunityConfig through getGamificationConfig, so an implementer only supplies the config
 * itself. The debug override hooks do nothing by default.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.CommunityConfig
import com.dalnoren.sdk.domain.model.Gamification
import com.dalnoren.sdk.domain.model.ProfileFieldsLock
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import kotlinx.coroutines.flow.Flow

interface CommunityConfigRepository {
    /**
     * Returns null when no config is available, and every gamification helper below then returns
     * null too.
     */
    suspend fun getCommunityConfig(): CommunityConfig?
    val communityConfigFlow: Flow<CommunityConfig>

    /**
     * @suppress
     */
    suspend fun fetchCommunityConfig(): OctopusResult<CommunityConfig, ServerError>

    /**
     * @suppress
     */
    suspend fun getGamificationPoints(
        action: Gamification.Action
    ) = getGamificationConfig()?.getPoints(action)

    /**
     * @suppress
     */
    suspend fun getGamificationToast(
        action: Gamification.Action
    ) = getGamificationConfig()?.getToast(action)

    /**
     * @suppress
     */
    suspend fun getGamificationConfig(): CommunityConfig.Gamification? {
        // Both gamification helpers go through here. If the config or its gamification section is
        // null, the safe calls skip getPoints and getToast and yield null.
        return getCommunityConfig()?.gamification
    }

    /**
     * @suppress
     */
    interface OverrideCommunityAccessError : ServerError {
        /**
         * Unknown is the only case declared here; it carries just the errorMessage that
         * ServerError requires.
         */
        data class Unknown(override val errorMessage: String) : OverrideCommunityAccessError
    }

    /**
     * @suppress
     */
    interface GetCommunityAccessError : ServerError {
        data class Unknown(override val errorMessage: String) : GetCommunityAccessError
    }

    /**
     * @suppress
     */
    fun debugOverrideTermsAcceptanceMode(
        mode: CommunityConfig.TermsAcceptanceMode?
    ) {
    }

    /**
     * @suppress
     */
    fun debugOverrideExposeClientUserId(
        enabled: Boolean?
    ) {
    }

    /**
     * @suppress
     */
    fun debugOverrideContentOptions(options: CommunityConfig.ContentOptions?) {
    }

    /**
     * @suppress
     */
    fun debugOverrideProfileFieldsLock(lock: ProfileFieldsLock?) {
    }

}
