/*
 * Pure predicates that decide which profile-lookup failure applies, from nullable ids and the
 * loaded profile.
 */
package com.dalnoren.sdk.ui.profile.others.summary

import androidx.compose.runtime.Immutable
import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.CommunityConfig
import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.OtherUserProfile
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.getOrNull
import com.dalnoren.sdk.domain.repository.ProfileRepository
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal fun profileClientLookupFailed(
    userId: String?,
    clientUserId: String?,
    requestedUserId: String?
): Boolean {
    // A client id was given, yet there is neither a resolved user id nor a requested one.
    return userId == null &&
        clientUserId != null &&
        requestedUserId == null
}

internal fun userIdProfileNotFound(
    userId: String?,
    profile: OtherUserProfile?
): Boolean {
    return userId != null && profile == null
}

/*
 * Backs the screen summarising another user's profile, with several coroutines writing into one
 * UiState flow. Init mirrors the current user's profile and the community config into state,
 * and resolves the target user id: either the given id or
 * one looked up by client user id. Once the id is resolved, the profile is streamed from the
 * repository and a screen-displayed event is emitted. refresh, also run by onResume, re-fetches by
 * that resolved id and does nothing before resolution ends or after a failed lookup.
 */
internal class ProfileSummaryViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    private val profileRepository: ProfileRepository,
    private val userId: String?,
    private val clientUserId: String? = null,
) : OctopusViewModel(commonParameters) {

    @Immutable
    data class UiState(
        val profile: OtherUserProfile? = null,
        val communityConfig: CommunityConfig? = null,
        val currentUserProfile: CurrentUserProfile? = null,
        val isLoading: Boolean = false,
        val showMenuSheet: Boolean = false,
        /** Set when the profile lookup by client user id failed. */
        val lookupFailed: Boolean = false,
        /** The profile lookup by a specific user id returned a null profile. */
        val profileNotFound: Boolean = false,
    ) {
        /**
         * Computed in the constructor, so every copy recomputes it from the new profile and
         * currentUserProfile; it is false whenever profile is null.
         */
        val hasMoreActions: Boolean = profile?.canBeReported(currentUserProfile) == true ||
            profile?.canBeBlocked(currentUserProfile) == true
    }

    /**
     * Several coroutines write here through update, which applies each change atomically, so
     * concurrent writes to different fields do not overwrite each other.
     */
    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    /** Resolved user id used for refresh: the explicit [userId], or the id looked up from [clientUserId]. */
    private var resolvedUserId: String? = userId

    /**
     * Client-id-only entry: the profile is looked up by client user id first, so no data request
     * may be issued with the null [userId] until that lookup completes.
     */
    private var isResolvingByClientUserId: Boolean = userId == null && clientUserId != null

    init {
        viewModelScope.launch {
            currentUserProfile.collectLatest { currentUserProfile ->
                _state.update {
                    it.copy(
                        currentUserProfile = currentUserProfile,
                    )
                }
            }
        }

        viewModelScope.launch {
            configRepository.communityConfigFlow.collectLatest { config ->
                _state.update {
                    it.copy(communityConfig = config)
                }
            }
        }

        // Resolve the target user id (by explicit id or via the client-id lookup), then open the screen.
        viewModelScope.launch {
            // With userId "u1" no lookup happens. With userId null and clientUserId "c1", the
            // lookup's userId is used, and a failed result gives null. With both ids null,
            // targetUserId is null.
            val targetUserId = userId ?: clientUserId?.let { cid ->
                profileRepository.fetchProfileByClientUserId(cid).getOrNull()?.userId
            }

            // Cleared before the failure check, so from here on refresh relies only on
            // resolvedUserId to decide whether it may fetch.
            isResolvingByClientUserId = false

            // Client-id-only entry whose lookup came back empty: show the generic error state and
            // keep every data request (including onResume's refresh) blocked.
            if (profileClientLookupFailed(userId, clientUserId, targetUserId)) {
                // A null resolvedUserId makes refresh return early, which keeps requests blocked
                // after a failed lookup.
                resolvedUserId = null
                _state.update { it.copy(lookupFailed = true) }
                return@launch
            }

            resolvedUserId = targetUserId

            // A null id, as when both constructor ids are null, collects no profile and emits no
            // event.
            targetUserId?.let { id ->
                collectProfile(id)
                eventRepository.emitEvent(OctopusEvent.ScreenDisplayed.OtherUserProfile(id))
            }
        }
    }

    /**
     * Each call launches its own collector, and only init calls it, once per view model.
     */
    private fun collectProfile(userId: String) {
        viewModelScope.launch {
            profileRepository.getProfileFlow(userId).collect { profile ->
                _state.update {
                    it.copy(profile = profile)
                }
            }
        }
    }

    fun onResume(): Job = refresh()

    /**
     * Returns the Job so callers can wait for the fetch. isLoading is cleared after a failure as
     * well as after a success.
     */
    fun refresh(): Job = viewModelScope.launch {
        // Client-id-only entry is still resolving its user id: nothing may be fetched yet.
        if (isResolvingByClientUserId) return@launch
        val targetUserId = resolvedUserId ?: return@launch

        _state.update {
            it.copy(isLoading = true)
        }

        val result = profileRepository.fetchProfile(targetUserId)

        if (result is OctopusResult.Failure) {
            showError(result)
        }

        // profileNotFound is derived from the constructor userId, not resolvedUserId, together
        // with the fetched value.
        _state.update {
            it.copy(
                isLoading = false,
                profileNotFound = userIdProfileNotFound(userId, result.getOrNull()),
            )
        }
    }

    /**
     * Opens or closes the menu sheet; after a block the screen is left (ProfileMenuSheet's
     * onBlocked).
     */
    fun showMenuSheet(show: Boolean) =
        _state.update {
            it.copy(showMenuSheet = show)
        }

}
