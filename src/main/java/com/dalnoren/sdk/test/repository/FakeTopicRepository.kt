/*
 * Keeps an in-memory group list in a MutableStateFlow seeded from MockTopics, and every read flow
 * is derived from that state, so writes reach all collectors. setFollowed and syncFollowGroups
 * never mutate elements; they assign a rebuilt list, which StateFlow emits only when it differs
 * from the current one. fetchGroups succeeds without reloading anything.
 * Sections sit in their own StateFlow that no method here writes, so sectionsFlow only ever
 * emits the mock sections.
 */
package com.dalnoren.sdk.test.repository

import com.dalnoren.sdk.domain.model.OctopusGroup
import com.dalnoren.sdk.domain.model.SyncFollowGroupAction
import com.dalnoren.sdk.domain.model.SyncFollowGroupResult
import com.dalnoren.sdk.domain.model.SyncFollowGroupStatus
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.repository.GroupFollowUnfollowError
import com.dalnoren.sdk.domain.repository.GroupRepository
import com.dalnoren.sdk.test.mock.MockTopics
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map

class FakeTopicRepository : GroupRepository {

    private val _groups = MutableStateFlow(MockTopics.all)
    private val _sections = MutableStateFlow(MockTopics.sections)

    override fun getGroupsFlow(): Flow<List<OctopusGroup>> = _groups.asStateFlow()

    /**
     * Re-evaluates on every list emission and emits null while no group has the id; a change to
     * another group re-emits the same group, since map does not filter repeats.
     */
    override fun getGroupFlow(id: String): Flow<OctopusGroup?> =
        _groups.map { groups -> groups.firstOrNull { it.id == id } }

    override val sectionsFlow: Flow<List<OctopusGroup.Section>> = _sections.asStateFlow()

    override suspend fun fetchGroups(): OctopusResult<Unit, ServerError> = OctopusResult.Success(Unit)

    override suspend fun setFollowed(
        group: OctopusGroup,
        followed: Boolean
    ): OctopusResult<Unit, GroupFollowUnfollowError> {
        // An unknown id yields a list equal to the old one, so the StateFlow does not emit.
        _groups.value = _groups.value.map {
            if (it.id == group.id) it.copy(isFollowed = followed) else it
        }
        return OctopusResult.Success(Unit)
    }

    override suspend fun syncFollowGroups(
        actions: List<SyncFollowGroupAction>,
    ): OctopusResult<List<SyncFollowGroupResult>, ServerError> {
        // Returns early with an empty result list and leaves the state untouched.
        if (actions.isEmpty()) return OctopusResult.Success(emptyList<SyncFollowGroupResult>())

        // Every status is judged against the state before this call, so a second action for the
        // same group does not see the first one's effect. Lock checks come before the "already"
        // checks only for mismatching requests: a group with canChangeFollowStatus false and
        // isFollowed true, asked to follow, falls through to AlreadyFollowed rather than
        // NotFollowable.
        val results = actions.map { action ->
            val group = _groups.value.firstOrNull { it.id == action.groupId }
            when {
                group == null -> SyncFollowGroupResult(
                    action.groupId,
                    SyncFollowGroupStatus.GroupNotFound
                )
                !group.canChangeFollowStatus && group.isFollowed && !action.followed -> SyncFollowGroupResult(
                    action.groupId,
                    SyncFollowGroupStatus.NotUnfollowable
                )
                !group.canChangeFollowStatus && !group.isFollowed && action.followed -> SyncFollowGroupResult(
                    action.groupId,
                    SyncFollowGroupStatus.NotFollowable
                )
                group.isFollowed && action.followed -> SyncFollowGroupResult(
                    action.groupId,
                    SyncFollowGroupStatus.AlreadyFollowed
                )
                !group.isFollowed && !action.followed -> SyncFollowGroupResult(
                    action.groupId,
                    SyncFollowGroupStatus.AlreadyUnfollowed
                )
                else -> SyncFollowGroupResult(
                    action.groupId,
                    SyncFollowGroupStatus.Applied
                )
            }
        }

        // Second pass writes only the Applied outcomes, in one list assignment so collectors see a
        // single emission.
        _groups.value = _groups.value.map { group ->
            val result = results.firstOrNull { it.groupId == group.id }
            if (result?.status == SyncFollowGroupStatus.Applied) {
                // Results are built in action order, so the first result for an id matches the
                // first action for it; an Applied result guarantees that action exists, so first
                // cannot throw here.
                val action = actions.first { it.groupId == group.id }
                group.copy(isFollowed = action.followed)
            } else {
                group
            }
        }

        // Holds one result per action, in action order, including GroupNotFound entries.
        return OctopusResult.Success(results)
    }

}
