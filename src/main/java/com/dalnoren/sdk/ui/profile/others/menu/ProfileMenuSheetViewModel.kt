/*
 * Drives the menu sheet for another user's profile, offering report and block actions. Screen code
 * supplies the profile through setProfile, while init keeps the current user's profile in the same
 * state, so UiState derives canReport and canBlock from both. Reporting emits a one-shot
 * OpenReport event, and blocking goes through the authentication check, calls the connection
 * repository, then shows a done dialog or stores an error.
 */
package com.dalnoren.sdk.ui.profile.others.menu

import androidx.compose.runtime.Immutable
import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.Profile
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.common.UiText
import com.dalnoren.sdk.ui.common.errorText
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import com.dalnoren.sdk.ui.report.common.ReportTarget
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class ProfileMenuSheetViewModel(
    commonParameters: CommonParameters,
) : OctopusViewModel(commonParameters) {
    @Immutable
    data class UiState(
        val profile: Profile? = null,
        val currentUserProfile: CurrentUserProfile? = null,
        val showConfirmBlock: Boolean = false,
        val isBlocking: Boolean = false,
        val blockError: UiText? = null,
    ) {
        /**
         * False whenever profile is null; otherwise the profile decides, given a current user
         * profile that may still be null before init's first emission.
         */
        val canReport = profile?.canBeReported(currentUserProfile) ?: false
        val canBlock = profile?.canBeBlocked(currentUserProfile) ?: false
    }

    // UI State
    private val _state = MutableStateFlow(UiState())
    val state = _state.asStateFlow()

    // Events
    sealed class Event {
        data class OpenReport(val target: ReportTarget) : Event()
    }

    /**
     * Buffered, so send in reportUser does not wait for a collector; receiveAsFlow hands each
     * event to one collector only once.
     */
    private val _events = Channel<Event>(Channel.BUFFERED)
    val events = _events.receiveAsFlow()

    init {
        viewModelScope.launch {
            // Runs for the view model's lifetime, replacing currentUserProfile on every new
            // emission.
            currentUserProfile.collectLatest { profile ->
                _state.update { it.copy(currentUserProfile = profile) }
            }
        }
    }

    fun setProfile(profile: Profile?) {
        _state.update { it.copy(profile = profile) }
    }

    fun reportUser() {
        // With no profile set, nothing is emitted.
        val profile = state.value.profile ?: return

        viewModelScope.launch {
            _events.send(Event.OpenReport(ReportTarget.Profile(profile.userId)))
        }
    }

    fun showConfirmBlock(show: Boolean = true) {
        // Opening or closing the confirmation also clears a stale error from an earlier attempt.
        _state.update { it.copy(showConfirmBlock = show, blockError = null) }
    }

    fun blockProfile(onSuccess: () -> Unit) {
        // The authenticated action always reports itself as handled
        checkAuthenticated(
            action = UserAction.BlockUser,
        ) {

            // Without a profile nothing is blocked, yet the action still counts as handled.
            val profile = state.value.profile ?: return@checkAuthenticated true

            viewModelScope.launch {
                // isBlocking stays true until one of the branches below resets it.
                _state.update { it.copy(isBlocking = true, blockError = null) }

                when (val result = connectionRepository.blockProfile(profile.userId)) {
                    is OctopusResult.Success -> {
                        _state.update {
                            it.copy(
                                showConfirmBlock = false,
                                isBlocking = false
                            )
                        }

                        // onSuccess runs only when this dialog is dismissed, not as soon as the
                        // block succeeds.
                        showAlertDialog(
                            text = UiText.StringResource(R.string.block_profile_done_title),
                            onDismiss = onSuccess
                        )
                    }

                    is OctopusResult.Failure -> {
                        // showConfirmBlock is left as it is, so the confirmation can show the
                        // error.
                        _state.update {
                            it.copy(
                                blockError = result.errorText,
                                isBlocking = false
                            )
                        }
                    }
                }
            }

            _state.update { it.copy(showConfirmBlock = true) }
            true
        }
    }
}
