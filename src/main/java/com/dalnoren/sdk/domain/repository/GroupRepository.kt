/*
 * Contract for reading and changing community groups: callers observe the group list, one group by
 * id and the group sections as flows, and use suspend calls to fetch from the backend, follow or
 * unfollow, or sync a batch of follow actions, with every outcome returned as an OctopusResult.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.OctopusGroup
import com.dalnoren.sdk.domain.model.SyncFollowGroupAction
import com.dalnoren.sdk.domain.model.SyncFollowGroupResult
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import kotlinx.coroutines.flow.Flow

/**
 * syncFollowGroups's OctopusResult carries a request-wide ServerError, while each
 * SyncFollowGroupResult holds the status of a single action.
 */
interface GroupRepository {

    /**
     * Returns a stream of groups.
     *
     * @return Flow emitting lists of [OctopusGroup].
     */
    fun getGroupsFlow(): Flow<List<OctopusGroup>>
    /**
     * Emits only the group matching id, or null while no group has that id.
     */
    fun getGroupFlow(id: String): Flow<OctopusGroup?>

    /**
     * Returns a flow of group sections
     */
    val sectionsFlow: Flow<List<OctopusGroup.Section>>

    /**
     * Request groups to the backend.
     *
     * @return OctopusResult<Unit,ServerError> the error if the request failed
     */
    suspend fun fetchGroups(): OctopusResult<Unit, ServerError>

    /**
     * Follows or unfollows a group based on the [followed] property.
     *
     * @param group The group to follow or unfollow
     * @param followed Whether to follow or unfollow the group
     * @return OctopusResult<Unit,GroupFollowUnfollowError>
     */
    suspend fun setFollowed(
        group: OctopusGroup,
        followed: Boolean,
    ): OctopusResult<Unit, GroupFollowUnfollowError>

    /**
     * Performs a sync of follow/unfollow actions on follow groups.
     *
     * Returns a list of [SyncFollowGroupResult] corresponding to each action and describing their success or failure.
     *
     * The default implementation returns an empty successful result.
     *
     * @param actions A list of actions to be applied to follow groups. See [SyncFollowGroupAction].
     * @return OctopusResult holding a list of results, one per action.
     */
    suspend fun syncFollowGroups(
        actions: List<SyncFollowGroupAction>,
    ): OctopusResult<List<SyncFollowGroupResult>, ServerError> =
        OctopusResult.Success(emptyList())
}
