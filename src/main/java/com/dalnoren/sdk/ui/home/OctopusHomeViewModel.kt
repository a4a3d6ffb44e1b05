/*
 * The home screen's view model: the community's root feeds, which the home body shows as one
 * posts list each. Opening the home drops local posts and comments that no feed holds any more,
 * then fetches the groups and the root feeds; the feeds then come from the local flow, so a failed
 * fetch leaves the feeds known from before, and the error shows only when there are none.
 */
package com.dalnoren.sdk.ui.home

import androidx.compose.runtime.Immutable
import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.RootFeed
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.CommentRepository
import com.dalnoren.sdk.domain.repository.GroupRepository
import com.dalnoren.sdk.domain.repository.PostRepository
import com.dalnoren.sdk.domain.repository.RootFeedRepository
import com.dalnoren.sdk.ui.common.UiText
import com.dalnoren.sdk.ui.common.errorText
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class OctopusHomeViewModel(
    private val groupRepository: GroupRepository,
    commonParameters: CommonParameters,
    private val postRepository: PostRepository,
    private val commentRepository: CommentRepository,
    private val rootFeedRepository: RootFeedRepository,
) : OctopusViewModel(commonParameters) {

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            rootFeedRepository.rootFeeds.collect { feeds -> _state.update { it.copy(rootFeeds = feeds) } }
        }
        viewModelScope.launch {
            postRepository.deleteLocalOrphanedItems()
            commentRepository.deleteLocalOrphanedItems()
            groupRepository.fetchGroups()
            val result = rootFeedRepository.fetchRootFeeds()
            _state.update {
                it.copy(isLoading = false, error = (result as? OctopusResult.Failure)?.errorText)
            }
        }
    }

    @Immutable
    data class UiState(
        val rootFeeds: List<RootFeed> = emptyList(),
        val isLoading: Boolean = true,
        val error: UiText? = null,
    )
}
