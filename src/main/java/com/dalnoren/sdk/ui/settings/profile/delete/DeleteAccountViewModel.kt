/*
 * Drives the delete-account screen: it records that the screen was shown, keeps the chosen reason
 * and dialog flags in one immutable state snapshot, and sends the deletion request through the
 * connection repository. The UI picks a reason, opens the confirm step and calls deleteProfile.
 * After a success, dismissing the confirmation pops navigation back to the current user's profile
 * graph.
 */
package com.dalnoren.sdk.ui.settings.profile.delete

import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.DeleteProfileReason
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.common.UiText
import com.dalnoren.sdk.ui.common.errorText
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class DeleteAccountViewModel(
    commonParameters: OctopusViewModel.CommonParameters
) : OctopusViewModel(commonParameters) {
    init {
        // Emitted once per view model instance, when it is created.
        viewModelScope.launch { eventRepository.emitEvent(OctopusEvent.ScreenDisplayed.DeleteAccount) }
    }

    data class UiState(
        val selectedReason: DeleteProfileReason? = null,
        val showConfirmDelete: Boolean = false,
        val isDeleting: Boolean = false,
        val showDeletedConfirmation: Boolean = false,
        val deleteError: UiText? = null
    ) {
        /**
         * Blocks a second request while one is running, and also until a reason is chosen.
         */
        val canDelete: Boolean get() = selectedReason != null && !isDeleting
    }

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    fun selectReason(reason: DeleteProfileReason) {
        _state.update { it.copy(selectedReason = reason) }
    }

    fun showConfirmDelete(show: Boolean = true) {
        // Clears any earlier failure, so the confirm step opens or closes without a stale error.
        _state.update { it.copy(showConfirmDelete = show, deleteError = null) }
    }

    fun deleteProfile() {
        // With no selected reason, nothing is sent and the state stays unchanged.
        val reason = _state.value.selectedReason ?: return
        viewModelScope.launch {
            _state.update { it.copy(isDeleting = true, deleteError = null) }
            when (val result = connectionRepository.requestProfileDelete(reason)) {
                is OctopusResult.Success -> {
                    // On success the confirm step closes and the deleted confirmation takes its
                    // place.
                    _state.update { it.copy(showConfirmDelete = false, isDeleting = false, showDeletedConfirmation = true) }
                }
                is OctopusResult.Failure -> {
                    _state.update { it.copy(deleteError = result.errorText, isDeleting = false) }
                }
            }
            // Runs after both branches, so isDeleting always ends false whatever the result.
            _state.update { it.copy(isDeleting = false) }
        }
    }

    fun dismissDeletedConfirmation() {
        _state.update { it.copy(showDeletedConfirmation = false) }
        popBackStackTo(OctopusDestination.CurrentUserProfileGraph, true)
    }
}
