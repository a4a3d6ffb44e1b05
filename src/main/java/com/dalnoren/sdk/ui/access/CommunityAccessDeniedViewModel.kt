/*
 * Exposes the message shown when community access is denied, kept in a state flow fed by the user
 * config stream. The message falls back to a generic unknown-error string until a config carrying
 * one arrives. onResume asks the repository to fetch community access again.
 */
package com.dalnoren.sdk.ui.access

import androidx.compose.runtime.Immutable
import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.common.UiText
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class CommunityAccessDeniedViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
) : OctopusViewModel(commonParameters) {
    @Immutable
    data class UiState(
        val accessDeniedMessage: UiText = UiText.StringResource(R.string.error_unknown),
    )

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // collectLatest drops work on an older config once a newer one is emitted, and a null
            // config or message restores the default.
            connectionRepository.userConfigFlow.collectLatest { userConfig ->
                _state.update {
                    it.copy(
                        accessDeniedMessage =
                            userConfig
                                ?.accessDeniedMessage
                                ?.let { message -> UiText.DynamicString(message) }
                                ?: UiText.StringResource(R.string.error_unknown),
                    )
                }
            }
        }
    }

    /**
     * Launches a new access fetch on every call, and its result is not read here.
     */
    fun onResume() {
        viewModelScope.launch {
            connectionRepository.fetchCommunityAccess()
        }
    }
}
