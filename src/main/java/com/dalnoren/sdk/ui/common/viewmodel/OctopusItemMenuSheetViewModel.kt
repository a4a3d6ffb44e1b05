/*
 * Holds the menu sheet state for one item and turns user choices into deletion, report navigation
 * and author blocking. A state flow carries the item, the current profile and the confirm,
 * progress and error flags, while a buffered channel carries one-shot events for the UI.
 * Subclasses supply the delete call. The profile is collected from init so the permission flags
 * stay current.
 */
package com.dalnoren.sdk.ui.common.viewmodel

import androidx.compose.runtime.Immutable
import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.ui.common.UiText
import com.dalnoren.sdk.ui.common.errorText
import com.dalnoren.sdk.ui.report.common.ReportTarget
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * A reusable ViewModel with the common logic needed for the menu of an OctopusItem.
 */
internal abstract class OctopusItemMenuSheetViewModel<Item: OctopusItem> (
    commonParameters: OctopusViewModel.CommonParameters,
    item: Item,
    private val deleteItem: suspend (Item) -> OctopusResult<*, *>
): OctopusViewModel(commonParameters) {
    
    private val _state = MutableStateFlow(UiState(item))
    val state = _state.asStateFlow()
    
    /**
     * Buffered so that send rarely suspends. With receiveAsFlow, each event reaches only one
     * collector.
     */
    private val _events = Channel<Event>(Channel.BUFFERED)
    val events = _events.receiveAsFlow()
    
    @Immutable
    data class UiState<Item : OctopusItem> internal constructor(
        val item: Item,
        val currentUserProfile: CurrentUserProfile? = null,
        val showConfirmDelete: Boolean = false,
        val isDeleting: Boolean = false,
        val deleteError: UiText? = null,
        val showConfirmBlock: Boolean = false,
        val isBlocking: Boolean = false,
        val blockError: UiText? = null
    ) {
        // These are computed in the constructor, so every copy recomputes them from the current
        // item and profile.
        val canDelete = item.canBeDeleted(currentUserProfile)
        val canReport = item.canBeReported(currentUserProfile)
        val canBlock = item.canAuthorBeBlocked(currentUserProfile)
    }
    
    sealed class Event {
        object Dismiss : Event()
        data class OpenReport(val target: ReportTarget) : Event()
    }
    
    /**
     * Keeps the profile in state until viewModelScope is cancelled.
     */
    init {
        viewModelScope.launch {
            currentUserProfile.collect {
                _state.update { s -> s.copy(currentUserProfile = it) }
            }
        }
    }
    
    /**
     * Clears any earlier delete error, so the dialog starts clean whether it is opened or closed.
     */
    fun showConfirmDelete(show: Boolean = true) = _state.update {
        it.copy(showConfirmDelete = show, deleteError = null)
    }
    
    fun deleteItem() {
        val item = state.value.item
        viewModelScope.launch {
            // The error is reset here, so a retry hides the previous failure while isDeleting is
            // true.
            _state.update { it.copy(isDeleting = true, deleteError = null) }
            when (val result = deleteItem(item)) {
                is OctopusResult.Success -> {
                    _state.update { it.copy(showConfirmDelete = false, isDeleting = false) }
                    // On success the dialog closes and Dismiss asks the UI to close the whole
                    // sheet. On failure the dialog stays open with the error text.
                    _events.send(Event.Dismiss)
                }
                is OctopusResult.Failure -> {
                    _state.update {
                        it.copy(isDeleting = false, deleteError = result.errorText)
                    }
                }
            }
        }
    }
    
    fun reportContent() {
        val item = state.value.item
        viewModelScope.launch {
            _events.send(Event.OpenReport(ReportTarget.Content(item.id, item.contentKind)))
        }
    }
    
    fun showConfirmBlock(show: Boolean = true) = _state.update {
        it.copy(showConfirmBlock = show, blockError = null)
    }
    
    /**
     * Nothing is requested when the item has no author or no author userId.
     */
    fun blockAuthor() = checkAuthenticated(OctopusViewModel.UserAction.BlockUser) {
        val item = state.value.item
        item.author?.userId?.let { authorId ->
            viewModelScope.launch {
                blockAuthorRequest(authorId)
            }
            _state.update { it.copy(showConfirmBlock = true) }
        }
        true
    }

    /**
     * Mirrors deleteItem: on success the confirmation closes and Dismiss asks the UI to close the
     * sheet; on failure the confirmation stays open with the error text.
     */
    private suspend fun blockAuthorRequest(authorId: String) {
        _state.update { it.copy(isBlocking = true, blockError = null) }
        when (val result = connectionRepository.blockProfile(authorId)) {
            is OctopusResult.Success -> {
                _state.update { it.copy(showConfirmBlock = false, isBlocking = false) }
                _events.send(Event.Dismiss)
            }
            is OctopusResult.Failure -> {
                _state.update { it.copy(isBlocking = false, blockError = result.errorText) }
            }
        }
    }
}
