/*
 * View model of a group's page: the group as stored, fetched again from the server on creation,
 * following or unfollowing it, and handing a group the user may not open to the host's
 * access-denied callback once the fetch has told.
 */
package com.dalnoren.sdk.ui.groups.details

import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.OctopusGroup
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.GroupRepository
import com.dalnoren.sdk.domain.usecase.FollowGroupUseCase
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.common.OctopusNavigationEvent
import com.dalnoren.sdk.ui.common.UiText
import com.dalnoren.sdk.ui.common.errorText
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class GroupDetailsViewModel(
    commonParameters: CommonParameters,
    private val groupRepository: GroupRepository,
    private val followGroup: FollowGroupUseCase,
    private val groupId: String,
) : OctopusViewModel(commonParameters) {

    private val _state = MutableStateFlow(UiState())
    val state = _state.asStateFlow()

    init {
        viewModelScope.launch {
            groupRepository.getGroupFlow(groupId).collect { group -> _state.update { it.copy(group = group) } }
        }
        viewModelScope.launch {
            val result = groupRepository.fetchGroups()
            val group = groupRepository.getGroupFlow(groupId).first()
            val error = if (group == null) result.errorText ?: UiText.StringResource(R.string.error_content_unavailable) else null
            _state.update { it.copy(isLoading = false, error = error) }
            if (group?.canAccess == false) {
                navigator.sendNavigationEvent(OctopusNavigationEvent.NavigateToGroupAccessDenied(groupId))
            }
        }
    }

    /** The stored group changes on success; a refusal (e.g. the last followed group) is shown. */
    fun setFollowed(followed: Boolean) {
        val group = _state.value.group ?: return
        _state.update { it.copy(isFollowLoading = true) }
        viewModelScope.launch {
            val result = followGroup(group, followed)
            _state.update { it.copy(isFollowLoading = false) }
            if (result is OctopusResult.Failure) showError(result)
        }
    }

    data class UiState(
        val group: OctopusGroup? = null,
        val isLoading: Boolean = true,
        val isFollowLoading: Boolean = false,
        val error: UiText? = null,
    )
}
