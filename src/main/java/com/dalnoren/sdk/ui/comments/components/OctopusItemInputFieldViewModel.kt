/*
 * Holds the draft behind a comment or reply input field and sends it. The state starts from the
 * given draft, and two collectors keep it in step with the current user profile and the community
 * config. Subclasses write text and image changes into the shared state flow. send checks sign-in,
 * sendability and consent, calls acceptCgu when the user has not accepted yet, then hands the
 * draft to sendItem and resets the field on success. The consent sheet resumes the send through
 * acceptConsentAndSend or drops it through dismissConsentSheet.
 */
package com.dalnoren.sdk.ui.comments.components

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.Immutable
import androidx.lifecycle.viewModelScope

import com.dalnoren.sdk.domain.model.CommunityConfig
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.errorMessage
import com.dalnoren.sdk.ui.common.errorText
import com.dalnoren.sdk.ui.common.UiText
import com.dalnoren.sdk.ui.common.validation.PictureValidationError
import com.dalnoren.sdk.ui.common.validation.TextValidationError
import com.dalnoren.sdk.ui.common.validation.ValidationError
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import com.dalnoren.sdk.ui.consent.shouldPresentConsentSheet

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

internal abstract class OctopusItemInputFieldViewModel<Item : OctopusItem, DraftItem : OctopusItem.Draft>(
    commonParameters: CommonParameters,
    private val userAction: UserAction,
    private val draftItem: DraftItem,
    private val sendItem: suspend (item: DraftItem) -> OctopusResult<*, *>,
) : OctopusViewModel(commonParameters) {

    @Immutable
    data class UiState<U : OctopusItem.Draft>(
        val item: U,
        val hasAcceptedCgu: Boolean = false,
        val isSending: Boolean = false,
        val textError: TextValidationError? = null,
        val mediaError: PictureValidationError? = null,
        val serverErrors: UiText? = null,
        val enablePictures: Boolean = true,
        val termsAcceptanceMode: CommunityConfig.TermsAcceptanceMode = CommunityConfig.TermsAcceptanceMode.IMPLICIT,
        val showConsentSheet: Boolean = false,
    ) {
        val isEditable = !isSending

        /**
         * Server errors count here but not in canSend, so the user can retry right after a server
         * rejection.
         */
        val hasErrors: Boolean = textError != null || mediaError != null || serverErrors != null

        val canSend =
            isEditable && textError == null && mediaError == null && item.hasContent

        /**
         * The hint only shows in implicit mode, for a user who has not accepted, once the draft is
         * sendable.
         */
        val showCguText: Boolean = !termsAcceptanceMode.isExplicit && !hasAcceptedCgu && canSend
    }

    protected val _state = MutableStateFlow(
        UiState(item = draftItem)
    )
    val state = _state.asStateFlow()

    /**
     * Set only by acceptConsentAndSend and never cleared, so consent holds for the rest of this
     * view model's life.
     */
    private var consentGivenThisSession: Boolean = false

    init {
        viewModelScope.launch {
            // A null user counts as having accepted, which keeps the terms hint hidden when nobody
            // is signed in.
            currentUserProfile.collectLatest { user ->
                _state.update { it.copy(hasAcceptedCgu = user == null || user.hasAcceptedCgu) }
            }
        }

        viewModelScope.launch {
            communityConfig.collectLatest { config ->
                if (config == null) return@collectLatest
                // User actions other than Comment and Reply always keep pictures enabled.
                val enablePictures = when (userAction) {
                    UserAction.Comment -> config.contentOptions.comment.enablePictures
                    UserAction.Reply -> config.contentOptions.reply.enablePictures
                    else -> true
                }
                _state.update {
                    it.copy(
                        enablePictures = enablePictures,
                        termsAcceptanceMode = config.termsAcceptanceMode,
                    )
                }
            }
        }
    }

    abstract fun updateText(text: String)
    abstract fun updateImage(context: Context, localUri: Uri?)

    fun send() {
        checkAuthenticated(userAction) { currentUser ->
            val currentState = state.value.takeIf { it.canSend } ?: return@checkAuthenticated false
            if (shouldPresentConsentSheet(currentState.termsAcceptanceMode, currentUser.hasAcceptedCgu, consentGivenThisSession)) {
                // This send stops here; acceptConsentAndSend calls send again after the user
                // agrees.
                _state.update { it.copy(showConsentSheet = true) }
                return@checkAuthenticated false
            }
            // With isSending set, canSend is false, so a second tap is dropped by the check above.
            // This also clears earlier server errors.
            _state.update { it.copy(isSending = true, serverErrors = null) }
            if (!currentUser.hasAcceptedCgu) {
                // If accepting fails, sendItem is never called and the field is unlocked again.
                when (val result = acceptCgu(currentUser)) {
                    is OctopusResult.Success -> {}
                    is OctopusResult.Failure -> {
                        _state.update { it.copy(isSending = false) }
                        showError(result)
                        return@checkAuthenticated true
                    }
                }
            }
            when (val result = sendItem(currentState.item)) {
                is OctopusResult.Success -> {
                    // The field goes back to the draft given to the constructor, which empties the
                    // input.
                    _state.update { it.copy(item = draftItem, isSending = false) }
                }
                is OctopusResult.Failure.InvalidArguments<*> -> {
                    _state.update { it.copy(serverErrors = result.errorText, isSending = false) }
                    // Rate-limit errors are also shown as an alert dialog when a message can be
                    // built from them.
                    val rateErrors = result.errors.filterIsInstance<OctopusItem.RateLimitExceedError>()
                    rateErrors.errorMessage?.let { ValidationError(it) }?.message?.let { showAlertDialog(it) }
                }
                is OctopusResult.Failure -> {
                    _state.update { it.copy(isSending = false) }
                    showError(result)
                }
            }
            true
        }
    }

    fun acceptConsentAndSend() {
        // The flag is set before send runs, so the new check passes it to
        // shouldPresentConsentSheet.
        consentGivenThisSession = true
        _state.update { it.copy(showConsentSheet = false) }
        send()
    }

    fun dismissConsentSheet() {
        _state.update { it.copy(showConsentSheet = false) }
    }
}
