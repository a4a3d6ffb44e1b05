/*
 * Backs the nickname validation screen. It mirrors each current profile into a UiState flow, and
 * marks an unconfirmed nickname as confirmed through the profile update use case as soon as that
 * profile arrives. It also reports the screen display as an event. Editing swaps this screen for
 * the nickname editor, and confirming just goes back.
 */
package com.dalnoren.sdk.ui.profile.current.nickname

import androidx.compose.runtime.Immutable
import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.ProfileField
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.usecase.UpdateProfileUseCase
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class ValidateNicknameViewModel(
    commonParameters: CommonParameters,
    updateProfileUseCase: UpdateProfileUseCase
) : OctopusViewModel(commonParameters) {

    @Immutable
    data class UiState(
        val isLoading: Boolean = true,
        val profile: CurrentUserProfile? = null,
    ) {
        /**
         * Empty while no profile has been received.
         */
        val nickname: String
            get() = profile?.nickname ?: ""
    }


    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()


    init {
        viewModelScope.launch {
            // collectLatest cancels a pending update if a newer profile arrives, so only the
            // latest profile is acted on.
            currentUserProfile.collectLatest { profile ->
                _state.update {
                    it.copy(
                        profile = profile
                    )
                }

                // The nickname counts as confirmed as soon as this screen shows it
                if (profile != null && !profile.hasConfirmedNickname) {
                    _state.update { it.copy(isLoading = true) }
                    when (val result = updateProfileUseCase(
                        newProfile = profile.copy(hasConfirmedNickname = true),
                        oldProfile = profile
                    )) {
                        is OctopusResult.Success -> {}
                        is OctopusResult.Failure -> showError(result)
                    }
                }
                // Runs for every profile, whether the update succeeded, failed, or wasn't needed,
                // so loading always ends.
                _state.update {
                    it.copy(isLoading = false)
                }
            }
        }

        viewModelScope.launch {
            eventRepository.emitEvent(OctopusEvent.ScreenDisplayed.ValidateNickname)
        }
    }

    fun editNickname() {
        navigateTo(OctopusDestination.CurrentUserProfileEdit(focusedField = ProfileField.NICKNAME)) {
            // Inclusive pop removes this screen, so going back from the editor skips it.
            popUpTo(OctopusDestination.ValidateNickname) {
                inclusive = true
            }
        }
    }

    fun confirmNickname() {
        // The confirmation was already saved when the profile loaded, so leaving the screen is all
        // that remains.
        navigateUp()
    }


}
