/*
 * Drives the confirmation step of magic-link sign-in: it shows the email the link went to and asks
 * the connection repository whether the link has been opened. It checks once when created (the
 * link's deep link opens this screen) and again on each request; a confirmed link connects the
 * user and leaves the sign-in pages. Changing the email drops the pending request.
 */
package com.dalnoren.sdk.ui.connection.confirm

import androidx.lifecycle.viewModelScope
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

internal class MagicLinkConfirmViewModel(
    commonParameters: OctopusViewModel.CommonParameters
) : OctopusViewModel(commonParameters) {

    data class UiState(
        val email: String = "",
        val isChecking: Boolean = false,
        val error: UiText? = null,
    )

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            connectionRepository.getMagicLinkRequestFlow().collect { request ->
                _state.update { it.copy(email = request.email) }
            }
        }
        // A link not opened yet is no error on arrival: the user has not been asked anything.
        checkConfirmation(showError = false)
    }

    fun checkConfirmation(showError: Boolean = true) {
        if (_state.value.isChecking) return
        _state.update { it.copy(isChecking = true, error = null) }
        viewModelScope.launch {
            when (val result = connectionRepository.checkMagicLinkConfirmation()) {
                is OctopusResult.Success -> {
                    _state.update { it.copy(isChecking = false) }
                    popBackStackTo(OctopusDestination.ConnectionGraph, inclusive = true)
                }
                is OctopusResult.Failure -> _state.update {
                    it.copy(isChecking = false, error = result.errorText.takeIf { showError })
                }
            }
        }
    }

    fun changeEmail() {
        viewModelScope.launch {
            connectionRepository.deleteMagicLinkRequest()
            navigateTo(OctopusDestination.MagicLinkEmail) {
                popUpTo(OctopusDestination.MagicLinkConfirmation) { inclusive = true }
            }
        }
    }
}
