/*
 * View model of a groups list: it shows the community's groups in blocks, the groups with no
 * section first and then one block per section, fetches them from the server on creation and on
 * refresh, follows or unfollows a group, and hands a group the user may not open to the host's
 * access-denied callback.
 */
package com.dalnoren.sdk.ui.groups.list

import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.OctopusGroup
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.GroupRepository
import com.dalnoren.sdk.domain.usecase.FollowGroupUseCase
import com.dalnoren.sdk.ui.common.OctopusNavigationEvent
import com.dalnoren.sdk.ui.common.UiText
import com.dalnoren.sdk.ui.common.errorText
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class GroupsListViewModel(
    commonParameters: CommonParameters,
    private val groupRepository: GroupRepository,
    private val followGroup: FollowGroupUseCase,
) : OctopusViewModel(commonParameters) {

    private val _state = MutableStateFlow(UiState())
    val state = _state.asStateFlow()

    init {
        viewModelScope.launch {
            combine(groupRepository.getGroupsFlow(), groupRepository.sectionsFlow, ::buildGroupBlocks)
                .collect { blocks -> _state.update { it.copy(groups = blocks) } }
        }
        refresh()
    }

    /** A failed fetch keeps the groups already stored and shows why in the list. */
    fun refresh() {
        _state.update { it.copy(isRefreshing = true) }
        viewModelScope.launch {
            val result = groupRepository.fetchGroups()
            _state.update { it.copy(isRefreshing = false, error = result.errorText) }
        }
    }

    /** The stored group changes on success; a refusal (e.g. the last followed group) is shown. */
    fun setFollowed(group: OctopusGroup, followed: Boolean) {
        viewModelScope.launch {
            val result = followGroup(group, followed)
            if (result is OctopusResult.Failure) showError(result)
        }
    }

    fun notifyGroupAccessDenied(groupId: String) {
        viewModelScope.launch { navigator.sendNavigationEvent(OctopusNavigationEvent.NavigateToGroupAccessDenied(groupId)) }
    }

    data class UiState(
        val groups: List<Group> = emptyList(),
        val isRefreshing: Boolean = false,
        val error: UiText? = null,
    ) {
        /** A block of the list: a section's groups under its label, or the groups with no section. */
        sealed interface Group {
            val topics: List<OctopusGroup>

            data class Section(val id: String, val label: UiText, override val topics: List<OctopusGroup>) : Group

            data class NoSection(override val topics: List<OctopusGroup>) : Group
        }
    }
}
