/*
 * Mirrors the inherited currentUserProfile flow into a UI state, and turns a request to view one's
 * own profile into navigation through checkAuthenticated. The collecting coroutine runs in
 * viewModelScope, so it stops when the view model is cleared.
 */
package com.dalnoren.sdk.ui.profile.current.avatar

import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class CurrentUserProfileAvatarViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
) : OctopusViewModel(commonParameters) {
    data class UiState(
        public val profile: CurrentUserProfile? = null,
    )

    private val _state: MutableStateFlow<UiState> = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // collectLatest drops unfinished handling when a newer profile arrives, and update
            // swaps the state atomically, so only the latest profile is kept.
            currentUserProfile.collectLatest { profile ->
                _state.update {
                    it.copy(profile = profile)
                }
            }
        }
    }

    public fun viewCurrentUserProfile(unifiedProfileEnabled: Boolean) {
        // The block receives the current profile; a notSeenNotificationsCount of 3 makes
        // hasUnseenNotifications true, while 0 makes it false.
        checkAuthenticated(UserAction.ViewOwnProfile) { currentProfile ->
            navigateTo(
                destination =
                    currentUserActivityDestination(
                        unifiedProfileEnabled = unifiedProfileEnabled,
                        hasUnseenNotifications = currentProfile.notSeenNotificationsCount != 0,
                    ),
            )

            true
        }
    }
}
