/*
 * Backs the account settings screen: it mirrors the current user's email into an observable state,
 * requests a profile fetch, reports the screen display and routes to account deletion. The three
 * startup jobs run independently in viewModelScope, and the fetch result is never read here, so
 * the state changes only when currentUserProfile emits.
 */
package com.dalnoren.sdk.ui.settings.profile

import androidx.compose.runtime.Immutable
import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class ProfileSettingsViewModel(
    commonParameters: CommonParameters
) : OctopusViewModel(commonParameters) {

    @Immutable
    data class UiState(
        val email: String = ""
    )

    private val _state = MutableStateFlow(UiState())
    /**
     * Read-only view, so only this class can change the state.
     */
    val state = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // A null profile maps to an empty email, matching the initial state.
            currentUserProfile.collectLatest { profile ->
                _state.update { it.copy(email = profile?.email ?: "") }
            }
        }
        viewModelScope.launch {
            connectionRepository.fetchProfile()
        }
        viewModelScope.launch {
            eventRepository.emitEvent(OctopusEvent.ScreenDisplayed.SettingsAccount)
        }
    }

    fun navigateToProfileDelete() {
        navigateTo(OctopusDestination.DeleteAccount)
    }
}
