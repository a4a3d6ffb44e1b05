/*
 * The community's groups and the sections they are sorted into: read from the database as flows,
 * fetched from the server, and followed or unfollowed there, one at a time or as a batch of the
 * host app's dated actions.
 */
package com.dalnoren.sdk.data.repository

import com.dalnoren.sdk.data.local.dao.SectionDao
import com.dalnoren.sdk.data.local.dao.TopicDao
import com.dalnoren.sdk.data.mapper.GroupMapper
import com.dalnoren.sdk.data.mapper.SectionMapper
import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import com.dalnoren.sdk.data.remote.grpcResult
import com.dalnoren.sdk.data.remote.proto.Empty
import com.dalnoren.sdk.data.remote.proto.SyncFollowGroupsRequest
import com.dalnoren.sdk.data.remote.proto.SyncFollowGroupsResponse
import com.dalnoren.sdk.data.remote.proto.followGroupRequest
import com.dalnoren.sdk.data.remote.proto.syncFollowGroupsRequest
import com.dalnoren.sdk.domain.model.OctopusGroup
import com.dalnoren.sdk.domain.model.SyncFollowGroupAction
import com.dalnoren.sdk.domain.model.SyncFollowGroupResult
import com.dalnoren.sdk.domain.model.SyncFollowGroupStatus
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.network.mapSuccess
import com.dalnoren.sdk.domain.repository.GroupFollowUnfollowError
import com.dalnoren.sdk.domain.repository.GroupRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

/**
 * Groups are stored as topic rows in TopicDao and their sections in SectionDao; groupMapper builds
 * each domain group from one topic row together with the whole list of section rows, so every read
 * below joins the two tables.
 */
class GroupRepositoryImpl(
    private val client: OctopusGrpcClient,
    private val topicDao: TopicDao,
    private val sectionDao: SectionDao,
    private val groupMapper: GroupMapper,
    private val sectionMapper: SectionMapper,
) : GroupRepository {

    /**
     * combine emits again whenever either table's flow emits, so a change to sections alone
     * rebuilds every group, and it emits nothing until both flows have produced a first value.
     */
    override fun getGroupsFlow(): Flow<List<OctopusGroup>> =
        combine(topicDao.getTopicsFlow(), sectionDao.getSectionsFlow()) { topics, sections ->
            topics.map { groupMapper.toDomain(it, sections) }
        }

    /**
     * A missing topic row gives null, not an error; the section list is still observed, so an
     * unknown id emits null each time sections change.
     */
    override fun getGroupFlow(id: String): Flow<OctopusGroup?> =
        combine(topicDao.getTopicFlow(id), sectionDao.getSectionsFlow()) { topic, sections ->
            topic?.let { groupMapper.toDomain(it, sections) }
        }

    /**
     * Sections are mapped here on their own, without any of their groups.
     */
    override val sectionsFlow: Flow<List<OctopusGroup.Section>> =
        sectionDao.getSectionsFlow().map { sections -> sections.map(sectionMapper::toDomain) }

    /**
     * The server's lists are written in the success block only, sections before topics, and the
     * success value is Unit.
     */
    override suspend fun fetchGroups(): OctopusResult<Unit, ServerError> =
        grpcResult { client.community.listGroups(Empty.getDefaultInstance()) }.mapSuccess { list ->
            sectionDao.replaceAll(list.sectionsList.map(sectionMapper::toEntity))
            // Topics are written after sections, so a reader of the topic table at this moment
            // already finds the new sections in place.
            topicDao.replaceAll(list.groupsList.map(groupMapper::toEntity))
        }

    /**
     * Server field errors are turned into GroupFollowUnfollowError by groupFollowError; on success
     * only the followed flag of one topic row is written.
     */
    override suspend fun setFollowed(group: OctopusGroup, followed: Boolean): OctopusResult<Unit, GroupFollowUnfollowError> =
        grpcResult(::groupFollowError) {
            // The row updated is the one named by the group the server returns, with the server's
            // isFollowed, not the arguments passed in.
            client.community.followGroup(followGroupRequest {
                groupId = group.id
                // `this.` picks the request's field; a bare `followed` here would be the parameter
                // assigning itself.
                this.followed = followed
            })
        }.mapSuccess { updated -> topicDao.updateFollowed(updated.id, updated.isFollowed) }

    /** One result per action, in the actions' order; the groups are fetched again after. */
    override suspend fun syncFollowGroups(actions: List<SyncFollowGroupAction>): OctopusResult<List<SyncFollowGroupResult>, ServerError> =
        grpcResult {
            client.community.syncFollowGroups(syncFollowGroupsRequest {
                // Actions go into the request in the caller's order and unchanged, so two actions
                // on the same group are both sent, each with its own actionDate.time.
                this.actions += actions.map { action ->
                    SyncFollowGroupsRequest.Action.newBuilder()
                        .setGroupId(action.groupId)
                        .setFollowed(action.followed)
                        .setActionDate(action.actionDate.time)
                        .build()
                }
            })
        }.mapSuccess { response ->
            fetchGroups()
            // The fetchGroups call just before this line runs first and its result is dropped, so
            // a failed refetch still returns the sync results; those results are taken in the
            // order the server lists them.
            response.resultsList.map { SyncFollowGroupResult(it.groupId, it.status.toDomain()) }
        }

    /**
     * Any status not listed below becomes UnknownError, so a value this code does not know never
     * throws.
     */
    private fun SyncFollowGroupsResponse.Result.Status.toDomain(): SyncFollowGroupStatus = when (this) {
        SyncFollowGroupsResponse.Result.Status.APPLIED -> SyncFollowGroupStatus.Applied
        SyncFollowGroupsResponse.Result.Status.SKIPPED -> SyncFollowGroupStatus.Skipped
        SyncFollowGroupsResponse.Result.Status.GROUP_NOT_FOUND -> SyncFollowGroupStatus.GroupNotFound
        SyncFollowGroupsResponse.Result.Status.NOT_FOLLOWABLE -> SyncFollowGroupStatus.NotFollowable
        SyncFollowGroupsResponse.Result.Status.NOT_UNFOLLOWABLE -> SyncFollowGroupStatus.NotUnfollowable
        SyncFollowGroupsResponse.Result.Status.ALREADY_FOLLOWED -> SyncFollowGroupStatus.AlreadyFollowed
        SyncFollowGroupsResponse.Result.Status.ALREADY_UNFOLLOWED -> SyncFollowGroupStatus.AlreadyUnfollowed
        else -> SyncFollowGroupStatus.UnknownError
    }
}
