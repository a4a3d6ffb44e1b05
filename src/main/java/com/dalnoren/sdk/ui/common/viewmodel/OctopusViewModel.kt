/*
 * Pure helpers that decide where tapping a user profile leads; unifiedProfileActive's result feeds
 * resolveProfileTapTarget.
 */
package com.dalnoren.sdk.ui.common.viewmodel

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavOptionsBuilder
import com.dalnoren.sdk.domain.DrivenLoginTracker
import com.dalnoren.sdk.domain.event.LifecycleEvents
import com.dalnoren.sdk.domain.model.ConnectionMode
import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.MinimalProfile
import com.dalnoren.sdk.domain.model.OctopusDrivenLoginAction
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.model.ProfileField
import com.dalnoren.sdk.domain.model.ProfileFieldLockState
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.CommunityConfigRepository
import com.dalnoren.sdk.domain.repository.ConnectionRepository
import com.dalnoren.sdk.domain.repository.EventRepository
import com.dalnoren.sdk.domain.repository.ExternalLinkRepository
import com.dalnoren.sdk.domain.repository.ProfileUpdateError
import com.dalnoren.sdk.domain.repository.TrackerRepository
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.common.OctopusDialogState
import com.dalnoren.sdk.ui.common.OctopusNavigationEvent
import com.dalnoren.sdk.ui.common.OctopusNavigator
import com.dalnoren.sdk.ui.common.UiText
import com.dalnoren.sdk.ui.common.errorText
import com.dalnoren.sdk.ui.events.OctopusSnackbarEvents
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

fun profileDestination(userId: String, currentUserId: String?): OctopusDestination {
    // A null currentUserId never matches a userId, so the result is ProfileSummary.
    return if (userId == currentUserId) {
        OctopusDestination.CurrentUserProfileSummary.Posts
    } else {
        OctopusDestination.ProfileSummary(userId = userId)
    }
}

fun unifiedProfileActive(exposeClientUserId: Boolean, onNavigateToProfileWired: Boolean): Boolean =
    exposeClientUserId && onNavigateToProfileWired

fun resolveProfileTapTarget(
    unifiedActive: Boolean,
    clientUserId: String?,
): ProfileTapTarget = when {
    // Checked first: inactive with a non-null clientUserId still gives NATIVE_PROFILE.
    !unifiedActive -> ProfileTapTarget.NATIVE_PROFILE
    clientUserId != null -> ProfileTapTarget.HOST_CLIENT_PROFILE
    else -> ProfileTapTarget.OCTOPUS_ACTIVITY
}

/*
 * Provides a shared base ViewModel for the SDK's screens, holding common repositories and routing
 * dialogs, snackbars and navigation through the shared navigator. Dialog helpers write the
 * navigator's dialog state, and their wrapped callbacks clear that state before running the
 * caller's code. Navigation helpers wrap each request in an OctopusNavigationEvent and send it
 * from viewModelScope, so callers never wait for delivery. checkAuthenticated is the gate for user
 * actions: it reads the connection state and ensures a community config is available. Guests may
 * be redirected to login and unconfirmed nicknames may be sent to validation before or after the
 * action block runs.
 */
internal open class OctopusViewModel(commonParameters: CommonParameters) : ViewModel() {
    /**
     * Exposed publicly so subclasses and their screens can reach the shared repositories without
     * having to take them as constructor parameters again.
     */
    val configRepository = commonParameters.communityConfigRepository
    val connectionRepository = commonParameters.connectionRepository
    val trackerRepository = commonParameters.trackerRepository
    val drivenLoginTracker = commonParameters.drivenLoginTracker
    val linksRepository = commonParameters.linksRepository
    val lifecycleEvents = commonParameters.lifecycleEvents
    val navigator = commonParameters.navigator
    val eventRepository = commonParameters.eventRepository
    val snackbarEvents = commonParameters.snackbarEvents
    /**
     * Points at the navigator's dialog state, which every show and hide dialog method below writes
     * to.
     */
    val alertState = navigator.dialogState
    /**
     * Stays null until the repository emits a value; WhileSubscribed(5000) keeps the upstream
     * collection alive for five seconds after the last collector leaves, so quick resubscriptions
     * do not restart it.
     */
    val communityConfig = configRepository
        .communityConfigFlow
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = null,
        )

    /**
     * In SSO mode the Octopus profile is merged with the client app's user, and combine emits only
     * once both flows have emitted at least one value.
     */
    val currentUserProfile =
        when (connectionRepository.connectionMode) {
            is ConnectionMode.SSO ->
                connectionRepository.profileFlow.combine(
                    connectionRepository.getClientUserFlow(),
                ) { profile, clientUser ->
                    if (profile != null && !profile.isGuest && clientUser != null) {
                        // Only a non-guest profile gets the client user id. A guest profile, or a
                        // missing client user, passes the profile through unchanged.
                        profile.copy(clientUserId = clientUser.userId)
                    } else {
                        profile
                    }
                }

            is ConnectionMode.OctopusAuth -> connectionRepository.profileFlow
        }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = null,
            )

    /**
     * These three values are computed once at construction and never change afterwards.
     */
    val isSSOConnectionMode = connectionRepository.connectionMode is ConnectionMode.SSO
    val appManagedFields = connectionRepository.getAppManagedFields()
    val hasAppManagedFields = appManagedFields.isNotEmpty()

    /**
     * A null user config maps to false, so access is denied only when a loaded config explicitly
     * says the community cannot be accessed.
     */
    val showCommunityAccessDenied =
        connectionRepository
            .userConfigFlow
            .map { config -> config?.let { !it.canAccessCommunity } ?: false }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = false,
            )

    // region Block back region
    /**
     * Check this field to know if the current view must cover all the screen
     */
    val isBlockingContent: StateFlow<Boolean> = showCommunityAccessDenied

    /**
     * Check this field to know if the user want to force close the current view
     */
    val forcedBack: Boolean get() = isBlockingContent.value
    // endregion

    // region Alerts
    /**
     * Use this function to show an Error.
     * In case of user not authenticated error with a reason, an alert dialog will be displayed.
     * In every other case, the error will be displayed in an error snackbar
     */
    fun showError(failure: OctopusResult.Failure<*>) {
        // Only a UserNotAuthenticated failure can carry a reason here; every other failure type
        // yields null and therefore falls through to the snackbar.
        val reason = (failure as? OctopusResult.Failure.UserNotAuthenticated)?.reason
        when {
            reason != null ->
                showAlertDialog(UiText.DynamicString(reason))
            else -> showErrorSnackbar(failure.errorText)
        }
    }

    /**
     * Use this function to directly show an Error Snackbar
     */
    fun showErrorSnackbar(message: UiText) =
        viewModelScope.launch {
            // Emission happens inside a launched coroutine, so the returned Job is the only handle
            // a caller has on when the snackbar event is sent.
            snackbarEvents.emitEvent(
                OctopusSnackbarEvents.Event.Error(message),
            )
        }

    /**
     * Use this function to show an Alert Dialog
     */
    fun showAlertDialog(
        text: UiText,
        title: UiText? = null,
        onDismiss: () -> Unit = {},
    ) {
        // The wrapped onDismiss clears the dialog state first, so the caller's callback runs with
        // no dialog showing and may open a new one.
        navigator.setDialogState(
            OctopusDialogState.Alert(
                text = text,
                title = title,
                onDismiss = {
                    navigator.setDialogState(null)
                    onDismiss.invoke()
                },
            ),
        )
    }

    /**
     * Use this function to show an Confirm Dialog
     */
    fun showConfirmDialog(
        text: UiText,
        title: UiText? = null,
        confirmButtonText: UiText = UiText.StringResource(R.string.common_ok),
        dismissButtonText: UiText = UiText.StringResource(R.string.common_cancel),
        onConfirm: () -> Unit = {},
        onDismiss: () -> Unit = {},
    ) {
        // Both buttons clear the dialog before invoking their callback. A callback that opens
        // another dialog therefore replaces nothing that is still visible.
        navigator.setDialogState(
            OctopusDialogState.Confirm(
                text = text,
                title = title,
                confirmButtonText = confirmButtonText,
                dismissButtonText = dismissButtonText,
                onConfirm = {
                    navigator.setDialogState(null)
                    onConfirm.invoke()
                },
                onDismiss = {
                    navigator.setDialogState(null)
                    onDismiss.invoke()
                },
            ),
        )
    }

    /**
     * Use this function to show a Loading Dialog
     */
    fun showLoadingDialog() {
        // The back handler simply hides the dialog, so pressing back dismisses the loading
        // indicator without cancelling the work behind it.
        navigator.setDialogState(
            OctopusDialogState.Loading(
                canDismiss = true,
                onDismiss = { hideDialog() },
            ),
        )
    }

    /**
     * Use this function to close the current Dialog (Alert or Loading)
     */
    fun hideDialog() {
        // Clears whichever dialog is current, whether it is an Alert, a Confirm or a Loading
        // dialog.
        navigator.setDialogState(null)
    }
    // endregion

    // region Navigation
    fun navigateTo(
        destination: OctopusDestination,
        navOptions: NavOptionsBuilder.() -> Unit = {},
    ) = sendNavigationEvent(OctopusNavigationEvent.NavigateTo(destination, navOptions))

    fun navigateUp() = sendNavigationEvent(OctopusNavigationEvent.NavigateUp)

    fun popBackStackTo(
        destination: OctopusDestination,
        inclusive: Boolean = false,
    ) = sendNavigationEvent(OctopusNavigationEvent.PopBackStackTo(destination, inclusive))

    fun popBackStackOrNavigateTo(destination: OctopusDestination) =
        sendNavigationEvent(OctopusNavigationEvent.PopBackStackOrNavigateTo(destination))

    fun navigateToProfileEdit(fieldToEdit: ProfileField? = null) {
        viewModelScope.launch {
            // A null profile means nothing happens and no navigation event is sent.
            currentUserProfile.first()?.let { profile ->
                if (appManagedFields.isNotEmpty() && !profile.isGuest) {
                    // Routing works as follows. If the app manages every field, the client editor
                    // is used. If it manages only some fields, a specific field it manages goes to
                    // the client editor, while other fields, or a null field, go to the Octopus
                    // editor. Guests always get the Octopus editor.
                    if (appManagedFields.containsAll(ProfileField.ALL)) {
                        navigateToClientProfileEdit(fieldToEdit)
                    } else if (fieldToEdit != null) {
                        if (appManagedFields.contains(fieldToEdit)) {
                            navigateToClientProfileEdit(fieldToEdit)
                        } else {
                            navigateToOctopusProfileEdit(fieldToEdit)
                        }
                    } else {
                        navigateToOctopusProfileEdit(fieldToEdit)
                    }
                } else {
                    navigateToOctopusProfileEdit(fieldToEdit)
                }
            }
        }
    }

    fun navigateToOctopusProfileEdit(fieldToEdit: ProfileField? = null) =
        navigateTo(
            OctopusDestination.CurrentUserProfileEdit(fieldToEdit),
        )

    /**
     * When a specific field is given, the user must confirm a dialog before leaving for the client
     * app; with a null field the navigation event is sent immediately.
     */
    fun navigateToClientProfileEdit(fieldToEdit: ProfileField?) =
        if (fieldToEdit != null) {
            showConfirmDialog(
                text = UiText.StringResource(R.string.profile_edit_client_app_alert_title),
                confirmButtonText = UiText.StringResource(R.string.common_ok),
                dismissButtonText = UiText.StringResource(R.string.common_cancel),
                onConfirm = {
                    sendNavigationEvent(OctopusNavigationEvent.NavigateToClientProfileEdit(fieldToEdit))
                },
            )
        } else {
            sendNavigationEvent(OctopusNavigationEvent.NavigateToClientProfileEdit(fieldToEdit))
        }

    /**
     * Returns null and does nothing when the item has no author.
     */
    fun navigateToProfile(item: OctopusItem) = item.author?.let { navigateToProfile(it) }

    fun navigateToProfile(profile: MinimalProfile) {
        val userId = profile.userId
        viewModelScope.launch {
            // Reads only the already cached config and does not fetch one; when no config is
            // cached, exposeClientUserId defaults to false.
            val exposeClientUserId = configRepository.getCommunityConfig()?.exposeClientUserId ?: false
            // Both the target user's id and the current user's id are passed to
            // profileDestination. The current user's id is read from the StateFlow's present
            // value, so it is null if no profile has been emitted yet.
            navigator.sendNavigationEvent(
                OctopusNavigationEvent.NavigateToProfile(
                    userId = userId,
                    clientUserId = profile.clientUserId,
                    exposeClientUserId = exposeClientUserId,
                    destination = profileDestination(userId, currentUserProfile.value?.userId),
                    activityDestination = OctopusDestination.Activity(userId),
                ),
            )
        }
    }

    fun navigateToCreatePost(
        type: Post.Draft.Type = Post.Draft.Type.TEXT,
        groupId: String? = null,
    ) = navigateTo(
        destination = OctopusDestination.CreatePost(type, groupId),
    )

    /**
     * In OctopusAuth mode, a pending magic-link request sends the user to the confirmation screen,
     * otherwise to email entry. SSO mode delegates login to the client app.
     */
    fun navigateToLogin() =
        when (connectionRepository.connectionMode) {
            is ConnectionMode.OctopusAuth ->
                viewModelScope.launch {
                    if (connectionRepository.getMagicLinkRequest() == null) {
                        navigateTo(OctopusDestination.MagicLinkEmail)
                    } else {
                        navigateTo(OctopusDestination.MagicLinkConfirmation)
                    }
                }

            is ConnectionMode.SSO -> navigateToClientLogin()
        }

    fun navigateToClientLogin() = sendNavigationEvent(OctopusNavigationEvent.NavigateToClientLogin)

    /**
     * Returns null when the post has no client object id. The tracking call is launched separately
     * and is not awaited before navigation.
     */
    fun navigateToClientObject(post: Post) =
        post.clientObject?.id?.let {
            viewModelScope.launch { trackerRepository.trackClientObjectOpened() }
            sendNavigationEvent(OctopusNavigationEvent.NavigateToClientObject(it))
        }

    /**
     * Returns null when the post has no custom action URL; otherwise the CTA click is tracked
     * concurrently and the URL is opened.
     */
    fun navigateToCustomAction(post: Post) =
        post.customAction?.targetUrl?.let {
            viewModelScope.launch { trackerRepository.trackCtaButtonClicked(post.id) }
            navigateToUrl(it)
        }

    /**
     * Legal and guidelines links come from the links repository and are then opened through the
     * same URL navigation event as any other link.
     */
    fun navigateToTermsOfUse() = navigateToUrl(linksRepository.getTermsOfUseUrl())

    fun navigateToPrivacyPolicy() = navigateToUrl(linksRepository.getPrivacyPolicyUrl())

    fun navigateToCommunityGuidelines() = navigateToUrl(linksRepository.getCommunityGuidelinesUrl())

    fun navigateToUrl(url: String) = sendNavigationEvent(OctopusNavigationEvent.NavigateToUrl(url))
    // endregion

    // region Actions
    fun checkAuthenticated(
        action: UserAction,
        block: suspend (CurrentUserProfile) -> Boolean,
    ) {
        // Nothing happens synchronously; the whole check runs in a coroutine, and the block only
        // ever runs on the Connected path.
        viewModelScope.launch {
            when (val connectionState = connectionRepository.getConnectionState()) {
                // With no known connection state the check stops here and the block does not run.
                null -> Unit

                is ConnectionRepository.ConnectionState.Connected -> {
                    val profile = connectionState.profile
                    val config =
                        configRepository.getCommunityConfig()
                            ?: run {
                                showLoadingDialog()
                                val result = configRepository.fetchCommunityConfig()
                                hideDialog()
                                when (result) {
                                    is OctopusResult.Success -> result.data
                                    is OctopusResult.Failure -> {
                                        showError(result)
                                        return@launch
                                    }
                                }
                            }
                    when {
                        // For example, a guest attempting a Comment while
                        // forceLoginOnStrongActions is on never reaches the block. The login
                        // request is recorded with the matching driven-login action and the login
                        // flow opens instead.
                        action.isStrong && profile.isGuest && config.forceLoginOnStrongActions -> {
                            drivenLoginTracker.notifyLoginRequested(action.toDrivenLoginAction())
                            navigateToLogin()
                        }

                        // The block runs directly when no nickname check applies. This covers a
                        // Reaction, an already confirmed nickname, or a nickname that is not
                        // editable.
                        !action.needNicknameValidation ||
                            profile.hasConfirmedNickname ||
                            config.profileFieldsLock.nickname != ProfileFieldLockState.EDITABLE ->
                            block.invoke(profile)

                        // In the remaining case, such as a Post by a user with an unconfirmed,
                        // editable nickname, the block runs first and the validation screen opens
                        // only if it returns true.
                        block(profile) -> navigateTo(OctopusDestination.ValidateNickname)
                    }
                }

                is ConnectionRepository.ConnectionState.NotConnected -> {
                    // The user is not connected, so a connection attempt is made behind a loading
                    // dialog.
                    showLoadingDialog()
                    val result = connectionRepository.checkConnection()
                    // InvalidArguments shows its error text as an alert dialog, and every other
                    // failure goes through showError.
                    if (result is OctopusResult.Failure) {
                        hideDialog()
                        when (result) {
                            is OctopusResult.Failure.InvalidArguments -> showAlertDialog(result.errorText)
                            else -> showError(result)
                        }
                    }
                    // On success the loading dialog is only dismissed; the action block is not
                    // invoked on this path, so the user has to trigger the action again.
                    if (result is OctopusResult.Success) {
                        hideDialog()
                    }
                }
            }
        }
    }
    // endregion

    // region Sealed Classes
    sealed class UserAction(
        val isStrong: Boolean,
        val needNicknameValidation: Boolean,
    ) {
        /**
         * isStrong actions can force a guest to log in. needNicknameValidation actions may route
         * through nickname validation. ViewOwnProfile is strong but needs no nickname check.
         */
        data object Post : UserAction(isStrong = true, needNicknameValidation = true)

        data object Comment : UserAction(isStrong = true, needNicknameValidation = true)

        data object Reply : UserAction(isStrong = true, needNicknameValidation = true)

        data object Reaction : UserAction(isStrong = false, needNicknameValidation = false)

        data object Vote : UserAction(isStrong = false, needNicknameValidation = false)

        data object Moderation : UserAction(isStrong = false, needNicknameValidation = false)

        data object BlockUser : UserAction(isStrong = false, needNicknameValidation = false)

        data object ViewOwnProfile : UserAction(isStrong = true, needNicknameValidation = false)
    }
    // endregion

    // Maps a user action to the action reported when a login is requested
    private fun UserAction.toDrivenLoginAction() =
        when (this) {
            // The when is exhaustive over the sealed class, so adding a new UserAction will not
            // compile until it gets a mapping here.
            UserAction.Post -> OctopusDrivenLoginAction.POST
            UserAction.Comment -> OctopusDrivenLoginAction.COMMENT
            UserAction.Reply -> OctopusDrivenLoginAction.REPLY
            UserAction.Reaction -> OctopusDrivenLoginAction.REACTION
            UserAction.Vote -> OctopusDrivenLoginAction.VOTE
            UserAction.Moderation -> OctopusDrivenLoginAction.MODERATION
            UserAction.BlockUser -> OctopusDrivenLoginAction.BLOCK_USER
            UserAction.ViewOwnProfile -> OctopusDrivenLoginAction.VIEW_OWN_PROFILE
        }

    /**
     * On success only the updated profile is returned, and failures are passed through unchanged.
     */
    suspend fun acceptCgu(profile: CurrentUserProfile): OctopusResult<CurrentUserProfile, ProfileUpdateError> =
        when (
            val result =
                connectionRepository
                    .updateProfile(profile.copy(hasAcceptedCgu = true), profile)
        ) {
            is OctopusResult.Success -> OctopusResult.Success(result.data.newProfile)
            is OctopusResult.Failure -> result
        }

    fun sendEmail(
        context: Context,
        email: String,
    ) {
        try {
            // The address is appended to a mailto URI so that only email apps resolve the
            // ACTION_SENDTO intent.
            val sendIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
            // NEW_TASK is required for startActivity when the given context is not an Activity.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Any failure is silently ignored by the catch below, including the case where no app
            // can handle the intent.
            context.startActivity(sendIntent)
        } catch (_: Throwable) {
        }
    }

    /**
     * Each event is sent in its own coroutine, and the caller neither waits for delivery nor
     * receives the Job.
     */
    private fun sendNavigationEvent(event: OctopusNavigationEvent) {
        viewModelScope.launch { navigator.sendNavigationEvent(event) }
    }

    /**
     * Bundles all shared dependencies into one object so that every subclass forwards a single
     * constructor argument.
     */
    class CommonParameters(
        val communityConfigRepository: CommunityConfigRepository,
        val connectionRepository: ConnectionRepository,
        val trackerRepository: TrackerRepository,
        val drivenLoginTracker: DrivenLoginTracker,
        val linksRepository: ExternalLinkRepository,
        val lifecycleEvents: LifecycleEvents,
        val navigator: OctopusNavigator,
        val eventRepository: EventRepository,
        val snackbarEvents: OctopusSnackbarEvents,
    )
}
