/*
 * Decides how a profile's activity is shown. resolveActivityMode picks a mode from the ids at hand
 * and relies on isOtherUserActivity for the other-user case. connectedUserInitialTabIndex picks
 * the opening tab for the connected user's own screen.
 */
package com.dalnoren.sdk.ui.profile.activity

import androidx.compose.runtime.Immutable
import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.CommunityConfig
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.Profile
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.getOrNull
import com.dalnoren.sdk.domain.repository.GroupRepository
import com.dalnoren.sdk.domain.repository.ProfileRepository
import com.dalnoren.sdk.domain.repository.canCreateAnyPostFlow
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal fun resolveActivityMode(
    userId: String?,
    clientUserId: String?,
    requestedUserId: String?,
    connectedUserId: String?,
): ActivityMode = when {
    // A client user id was given, but no user id came from it and no user was requested:
    // report the lookup failure instead of showing any user's activity.
    userId == null && clientUserId != null && requestedUserId == null ->
        ActivityMode.CLIENT_LOOKUP_FAILED
    // This case is checked only after the lookup-failure case. For example, requested "a" with
    // connected "b" gives OTHER_USER, while a null request that is not a lookup failure falls to
    // CONNECTED_USER.
    isOtherUserActivity(requestedUserId, connectedUserId) -> ActivityMode.OTHER_USER
    else -> ActivityMode.CONNECTED_USER
}

/**
 * The initial tab for the connected-user activity screen, or `null` if no user id was requested.
 *
 * When one was requested, opens on the notifications tab if there are unseen notifications,
 * otherwise on the posts tab.
 */
internal fun connectedUserInitialTabIndex(
    hadRequestedId: Boolean,
    hasUnseenNotifications: Boolean,
): Int? = when {
    !hadRequestedId -> null
    hasUnseenNotifications -> OctopusDestination.Activity.Notifications.selectedTabIndex
    else -> OctopusDestination.Activity.Posts.selectedTabIndex
}

/**
 * A non-null request with a null connected id also counts as another user.
 */
internal fun isOtherUserActivity(
    requestedUserId: String?,
    connectedUserId: String?
) = requestedUserId != null &&
    requestedUserId != connectedUserId

/*
 * Backs a profile activity screen that shows either the connected user or another user. The other
 * user is chosen by userId, by a clientUserId looked up through the profile repository, or by
 * neither. The init block starts independent collectors for community config, refresh-triggering
 * events and post eligibility, then resolves the target once and starts the profile collector for
 * the chosen mode. Every writer goes through update on one UiState flow and copies only its own
 * fields, so the writers do not overwrite each other. refresh also runs on resume and after
 * content events, and it stays inert until that one-time resolution has finished.
 */
internal class ActivityViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    groupRepository: GroupRepository,
    private val profileRepository: ProfileRepository,
    private val userId: String?,
    private val clientUserId: String? = null,
) : OctopusViewModel(commonParameters) {

    @Immutable
    data class UiState(
        val profile: Profile? = null,
        val communityConfig: CommunityConfig? = null,
        val canCreatePost: Boolean = true,
        val isOtherUser: Boolean = false,
        val isGuest: Boolean = false,
        val isLoading: Boolean = false,
        val connectedUserInitialTabIndex: Int? = null,
    )

    /**
     * Both flags start true whenever any id was passed, so the screen shows loading before the
     * target is known. For example, userId = null and clientUserId = "abc" gives isOtherUser =
     * true and isLoading = true.
     */
    private val _state = MutableStateFlow(
        UiState(
            isOtherUser = userId != null || clientUserId != null,
            isLoading = userId != null || clientUserId != null,
            connectedUserInitialTabIndex = null,
        ),
    )
    val state: StateFlow<UiState> = _state.asStateFlow()

    /**
     * refresh fetches this user's profile. It is reset to null in the connected-user and
     * failed-lookup modes, so refresh then takes another branch or does nothing.
     */
    private var otherUserId: String? = userId

    /** True while the user ID is still being looked up from the client user ID. */
    private var isResolvingByClientUserId = userId == null && clientUserId != null

    init {
        // Observe community config
        viewModelScope.launch {
            configRepository.communityConfigFlow.collectLatest { communityConfig ->
                _state.update { it.copy(communityConfig = communityConfig) }
            }
        }

        // Listen for domain events that should refresh the profile
        viewModelScope.launch {
            // Creating or deleting a post, comment or reply, or changing a reaction, triggers
            // refresh. refresh itself decides whether anything is fetched.
            eventRepository.eventsFlow.collect { event ->
                when (event) {
                    is OctopusEvent.PostCreated,
                    is OctopusEvent.CommentCreated,
                    is OctopusEvent.ReplyCreated,
                    is OctopusEvent.PostDeleted,
                    is OctopusEvent.CommentDeleted,
                    is OctopusEvent.ReplyDeleted,
                    is OctopusEvent.ReactionModified,
                    -> refresh()
                    else -> { /* no-op */ }
                }
            }
        }

        // Observe post creation eligibility
        viewModelScope.launch {
            groupRepository.canCreateAnyPostFlow().collect { canCreate ->
                _state.update { it.copy(canCreatePost = canCreate) }
            }
        }

        viewModelScope.launch {
            // A failed or empty client lookup leaves this null, and so does passing neither id.
            // resolveActivityMode receives the original arguments too, so it can tell these cases
            // apart.
            val requestedUserId =
                when {
                    userId != null -> userId
                    clientUserId != null ->
                        profileRepository
                            .fetchProfileByClientUserId(clientUserId)
                            .getOrNull()
                            ?.userId
                    else -> null
                }
            val connectedProfile = connectionRepository.getProfile()
            val connectedUserId = connectedProfile?.userId
            // This is cleared only after both suspending calls above. Any refresh that runs during
            // the lookup returns early instead of using an otherUserId that is not yet set.
            isResolvingByClientUserId = false

            when (
                resolveActivityMode(
                    userId = userId,
                    clientUserId = clientUserId,
                    requestedUserId = requestedUserId,
                    connectedUserId = connectedUserId,
                )
            ) {
                // The lookup gave no id, so loading stops. With otherUserId null and isOtherUser
                // true, refresh matches neither branch and fetches nothing.
                ActivityMode.CLIENT_LOOKUP_FAILED -> {
                    otherUserId = null
                    _state.update {
                        it.copy(
                            isOtherUser = true,
                            isLoading = false,
                            connectedUserInitialTabIndex = null,
                        )
                    }
                }

                ActivityMode.OTHER_USER -> {
                    otherUserId = requestedUserId
                    _state.update {
                        it.copy(
                            isOtherUser = true,
                            connectedUserInitialTabIndex = null,
                        )
                    }
                    // requireNotNull throws if this mode arrives with a null requestedUserId. The
                    // collector clears isLoading once a non-null profile arrives.
                    collectOtherUserProfile(requireNotNull(requestedUserId))
                    eventRepository.emitEvent(
                        OctopusEvent.ScreenDisplayed.OtherUserPosts(
                            requireNotNull(requestedUserId),
                        ),
                    )
                }

                ActivityMode.CONNECTED_USER -> {
                    otherUserId = null
                    // The initial tab index depends on whether the caller navigated here with an
                    // id and whether there are unseen notifications. A null connected profile
                    // counts as zero unseen notifications.
                    _state.update {
                        it.copy(
                            isOtherUser = false,
                            isLoading = false,
                            connectedUserInitialTabIndex =
                                connectedUserInitialTabIndex(
                                    hadRequestedId = userId != null || clientUserId != null,
                                    hasUnseenNotifications =
                                        (connectedProfile?.notSeenNotificationsCount ?: 0) > 0,
                                ),
                        )
                    }
                    collectConnectedUserProfile()
                    eventRepository.emitEvent(OctopusEvent.ScreenDisplayed.Activity)
                }
            }
        }
    }

    private fun collectConnectedUserProfile() {
        viewModelScope.launch {
            // collectLatest keeps the state on the newest connected profile. A null profile sets
            // isGuest to false.
            currentUserProfile.collectLatest { profile ->
                _state.update {
                    it.copy(
                        profile = profile,
                        isGuest = profile?.isGuest ?: false,
                    )
                }
            }
        }
    }

    private fun collectOtherUserProfile(userId: String) {
        viewModelScope.launch {
            profileRepository.getProfileFlow(userId).collect { profile ->
                _state.update {
                    // Only a non-null profile clears isLoading here. A null emission keeps loading
                    // on until refresh finishes its fetch.
                    it.copy(
                        profile = profile,
                        isLoading = if (profile != null) false else it.isLoading,
                    )
                }
            }
        }
    }

    fun onResume() {
        refresh()
    }

    /**
     * Returns the launched Job so callers can wait on the fetch. Successful results are not
     * written here; they reach the state through the profile flows collected above, while failures
     * go to showError.
     */
    fun refresh(): Job =
        viewModelScope.launch {
            if (isResolvingByClientUserId) return@launch
            if (otherUserId != null) {
                when (val result = profileRepository.fetchProfile(otherUserId!!)) {
                    is OctopusResult.Success -> {}
                    is OctopusResult.Failure -> showError(result)
                }
                // Loading ends after the fetch for the other user, whether it succeeded or failed.
                _state.update { it.copy(isLoading = false) }
            } else if (!_state.value.isOtherUser) {
                // This branch runs only when no other user is targeted, which excludes the
                // failed-lookup mode where isOtherUser stays true.
                when (val result = connectionRepository.fetchProfile()) {
                    is OctopusResult.Success -> {}
                    is OctopusResult.Failure -> showError(result)
                }
            }
        }
}
