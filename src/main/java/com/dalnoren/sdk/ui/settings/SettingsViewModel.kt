/*
 * Drives the settings screen by exposing a UI state flow and running logout. Profile ownership is
 * fixed from the connection mode, then logout eligibility is refined asynchronously. Logout marks
 * progress, disconnects, and leaves the profile graph.
 */
package com.dalnoren.sdk.ui.settings

import androidx.compose.runtime.Immutable
import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.ConnectionMode
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.repository.ConnectionRepository
import com.dalnoren.sdk.domain.usecase.DisconnectUseCase
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.common.UiText
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class SettingsViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    private val disconnectUseCase: DisconnectUseCase
) : OctopusViewModel(commonParameters) {

    private val _state = MutableStateFlow(
        UiState(
            octopusOwnedProfile = when (connectionRepository.connectionMode) {
                is ConnectionMode.OctopusAuth -> true
                is ConnectionMode.SSO -> false
            }
        )
    )
    val state = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // Overrides the default canLogout of true: logout stays possible only when connected
            // in OctopusAuth mode. A disconnected state, or SSO while connected, gives false.
            _state.update { prevValue ->
                prevValue.copy(
                    canLogout = when (connectionRepository.getConnectionState()) {
                        is ConnectionRepository.ConnectionState.Connected -> connectionRepository.connectionMode == ConnectionMode.OctopusAuth
                        else -> false
                    }
                )
            }
        }

        // initial screen view
        viewModelScope.launch {
            eventRepository.emitEvent(OctopusEvent.ScreenDisplayed.SettingsList)
        }
    }

    fun logout() {
        viewModelScope.launch {
            _state.update { it.copy(isLoggingOut = true) }
            disconnectUseCase()
            // Cleared only after disconnectUseCase returns, so isEnabled stays false for the whole
            // disconnect.
            _state.update { it.copy(isLoggingOut = false) }

            // inclusive = true also removes CurrentUserProfileGraph itself, not just the screens
            // above it.
            popBackStackTo(OctopusDestination.CurrentUserProfileGraph, inclusive = true)
        }
    }

    @Immutable
    data class UiState(
        val octopusOwnedProfile: Boolean,
        val canLogout: Boolean = true,
        val isLoggingOut: Boolean = false,
        val error: UiText? = null
    ) {
        /**
         * Computed in the constructor, so every copy() recomputes it from the new isLoggingOut.
         */
        val isEnabled = !isLoggingOut
    }
}
