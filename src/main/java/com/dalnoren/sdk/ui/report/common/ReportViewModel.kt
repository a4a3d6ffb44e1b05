/*
 * Tracks which reasons a user picked for a report and whether sending is under way, while
 * subclasses supply sendReport to deliver them. The UI reads state, toggles reasons and calls
 * send. send runs inside checkAuthenticated for moderation, marks isSending, then on success
 * clears the selection and emits Sent, or on failure stores an error text until dismissError
 * clears it.
 */
package com.dalnoren.sdk.ui.report.common

import com.dalnoren.sdk.domain.model.Moderation
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.ui.common.UiText
import com.dalnoren.sdk.ui.common.errorText
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal abstract class ReportViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    reasons: List<Moderation.ReportReason>,
) : OctopusViewModel(commonParameters) {

    interface Event {
        data object Sent: Event
    }

    abstract suspend fun sendReport(reasons: List<Moderation.ReportReason>): OctopusResult<*, *>

    data class UiState(
        val reasons: List<Moderation.ReportReason>,
        val selectedReasons: List<Moderation.ReportReason> = emptyList(),
        val isSending: Boolean = false,
        val error: UiText? = null,
    ) {
        /**
         * Computed when each copy is built, so one selected reason with isSending false gives
         * true, and a send in progress gives false.
         */
        val canSend: Boolean = selectedReasons.isNotEmpty() && !isSending
    }

    private val _state = MutableStateFlow(UiState(reasons = reasons))
    val state: StateFlow<UiState> = _state.asStateFlow()

    /**
     * The single extra buffer slot lets tryEmit return without suspending; with zero replay, Sent
     * is lost if nothing collects.
     */
    private val _events = MutableSharedFlow<Event>(extraBufferCapacity = 1)
    val events: Flow<Event> = _events.asSharedFlow()

    fun toggleSelectedReason(reason: Moderation.ReportReason) {
        // Toggling the same reason twice restores the earlier selection.
        _state.update { state ->
            state.copy(
                selectedReasons = if (state.selectedReasons.contains(reason)) {
                    state.selectedReasons - reason
                } else {
                    state.selectedReasons + reason
                },
            )
        }
    }

    fun dismissError() {
        _state.update { it.copy(error = null) }
    }

    fun send() {
        // Read once, so the report carries the reasons chosen when send is called.
        val reasons = _state.value.selectedReasons
        if (reasons.isEmpty()) return

        checkAuthenticated(UserAction.Moderation) { _ ->

            _state.update { it.copy(isSending = true, error = null) }

            when (val result = sendReport(reasons)) {
                is OctopusResult.Success -> {
                    _state.update { it.copy(selectedReasons = emptyList(), isSending = false) }
                    _events.tryEmit(Event.Sent)
                }

                is OctopusResult.Failure -> _state.update { it.copy(isSending = false, error = result.errorText) }
            }
            true
        }
    }
}
