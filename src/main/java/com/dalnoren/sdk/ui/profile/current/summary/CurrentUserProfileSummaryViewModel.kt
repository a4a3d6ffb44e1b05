/*
 * Backs the current user's profile summary screen by merging several independent sources into one
 * UiState: the profile, the community config, whether any post can be created, and the connection
 * mode and state. Each collector changes only its own fields through copy inside update, so the
 * collectors never overwrite each other's values. Content events such as new or deleted posts,
 * comments and replies, or changed reactions, start a refresh. That refresh re-fetches the profile
 * and toggles isLoading. It drops the success value, so the profile shown changes only through the
 * currentUserProfile collector. A one-shot gamification event is sent through events, and logout
 * disconnects before navigating away.
 */
package com.dalnoren.sdk.ui.profile.current.summary

import androidx.compose.runtime.Immutable
import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.CommunityConfig
import com.dalnoren.sdk.domain.model.ConnectionMode
import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.ProfileFieldsLock
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.ConnectionRepository
import com.dalnoren.sdk.domain.repository.GroupRepository
import com.dalnoren.sdk.domain.repository.PreferenceRepository
import com.dalnoren.sdk.domain.repository.canCreateAnyPostFlow
import com.dalnoren.sdk.domain.usecase.DisconnectUseCase
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import com.dalnoren.sdk.ui.profile.current.ProfileFieldsEditability
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class CurrentUserProfileSummaryViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    preferenceRepository: PreferenceRepository,
    groupRepository: GroupRepository,
    private val disconnectUseCase: DisconnectUseCase,
) : OctopusViewModel(commonParameters) {

    /**
     * isLoading starts true and is cleared only when a refresh call finishes, so the screen shows
     * loading until onResume or a content event runs refresh.
     */
    @Immutable
    data class UiState(
        val profile: CurrentUserProfile? = null,
        val communityConfig: CommunityConfig? = null,
        val editability: ProfileFieldsEditability = ProfileFieldsEditability.AllEditable,
        val isLoading: Boolean = true,
        val canCreatePost: Boolean = true,
        val octopusOwnedProfile: Boolean = false,
        val canLogout: Boolean = false,
    )

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    sealed interface Event {
        data object ShowGamificationSheet : Event
    }
    /**
     * With no replay and no buffer, an emit made while nothing is collecting is lost, which is why
     * the gamification emit below waits for a subscriber.
     */
    private val _events = MutableSharedFlow<Event>()
    val events: SharedFlow<Event> = _events.asSharedFlow()

    init {
        viewModelScope.launch {
            currentUserProfile.collectLatest { profile ->
                _state.update { it.copy(profile = profile) }
            }
        }

        viewModelScope.launch {
            configRepository.communityConfigFlow.collectLatest { config ->
                _state.update {
                    // A null config falls back to ProfileFieldsLock.AllEditable, so every field
                    // stays editable until a config with locks arrives.
                    it.copy(
                        communityConfig = config,
                        editability = ProfileFieldsEditability.from(
                            config?.profileFieldsLock ?: ProfileFieldsLock.AllEditable
                        ),
                    )
                }
            }
        }

        viewModelScope.launch {
            // Uses collect rather than collectLatest, and each matching event launches its own
            // refresh coroutine, so a burst of events triggers one fetch per event.
            eventRepository.eventsFlow.collect { event ->
                if (event is OctopusEvent.PostCreated
                    || event is OctopusEvent.CommentCreated
                    || event is OctopusEvent.ReplyCreated
                    || event is OctopusEvent.PostDeleted
                    || event is OctopusEvent.CommentDeleted
                    || event is OctopusEvent.ReplyDeleted
                    || event is OctopusEvent.ReactionModified
                ) {
                    refresh()
                }
            }
        }

        viewModelScope.launch {
            groupRepository.canCreateAnyPostFlow().collect { canCreate ->
                _state.update { it.copy(canCreatePost = canCreate) }
            }
        }

        viewModelScope.launch {
            // Wait for a subscriber before showing the gamification sheet
            if (!preferenceRepository.hasDisplayedGamificationSheet) {
                // Suspends until the screen starts collecting events. The
                // hasDisplayedGamificationSheet flag is only read here and is never set in this
                // class.
                _events.subscriptionCount.first { it > 0 }
                _events.emit(Event.ShowGamificationSheet)
            }
        }

        viewModelScope.launch { // octopus-owned profile if octopus auth; logout only if also connected
            // Read once at creation rather than observed, so a later change in connection state or
            // mode does not update these flags. canLogout needs both a Connected state and
            // OctopusAuth mode.
            _state.update {
                it.copy(
                    octopusOwnedProfile = connectionRepository.connectionMode is ConnectionMode.OctopusAuth,
                    canLogout = connectionRepository.getConnectionState() is ConnectionRepository.ConnectionState.Connected
                        && connectionRepository.connectionMode == ConnectionMode.OctopusAuth
                )
            }
        }

        viewModelScope.launch {
            // Runs once for each ViewModel instance, not on every resume.
            eventRepository.emitEvent(OctopusEvent.ScreenDisplayed.Profile)
        }
    }

    fun onResume() {
        refresh()
    }

    /**
     * Returns the launched Job. isLoading goes back to false whether the fetch succeeds or fails,
     * and failures are shown through showError.
     */
    fun refresh() = viewModelScope.launch {
        _state.update { it.copy(isLoading = true) }
        val result = connectionRepository.fetchProfile()
        when (result) {
            is OctopusResult.Success -> {}
            is OctopusResult.Failure -> showError(result)
        }
        _state.update { it.copy(isLoading = false) }
    }

    fun logout() {
        viewModelScope.launch {
            // Both calls run in order in the same coroutine, so navigation happens only after
            // disconnectUseCase returns.
            disconnectUseCase()
            popBackStackTo(OctopusDestination.CurrentUserProfileGraph, true)
        }
    }
}
