/*
 * Drives the post-creation screen. It keeps a draft post in a state flow that the UI observes, and
 * the text, picture, poll and group actions each change that draft and validate it again. At
 * construction it builds a baseline draft from the host-provided prefills, then subscribes to the
 * current profile, the community config and an optional group so the state follows them. sendPost
 * runs in a fixed order: local validation, a topic prompt if no group is set, authentication, an
 * optional consent sheet, CGU acceptance and finally the send use case, whose field errors are
 * mapped back into state. Any change made to the baseline draft (poll stripping, image prefill) is
 * applied to the live draft too, so unsaved-changes detection only reacts to user edits.
 */
package com.dalnoren.sdk.ui.posts.create

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Immutable
import androidx.core.net.toUri
import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.CommunityConfig
import com.dalnoren.sdk.domain.model.CreationSource
import com.dalnoren.sdk.domain.model.Media
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.OctopusGroup
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.errorMessage
import com.dalnoren.sdk.domain.repository.GroupRepository
import com.dalnoren.sdk.domain.repository.PostCreationError
import com.dalnoren.sdk.domain.usecase.SendPostUseCase
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.common.UiText
import com.dalnoren.sdk.ui.common.validation.TextValidationError
import com.dalnoren.sdk.ui.common.validation.ValidateImage
import com.dalnoren.sdk.ui.common.validation.ValidateText
import com.dalnoren.sdk.ui.common.validation.ValidationError
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import com.dalnoren.sdk.ui.consent.shouldPresentConsentSheet
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Constructor parameters are read once; every prefill field below is derived from them and stays
 * fixed, except initialDraft.
 */
internal class CreatePostViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    private val sendPostUseCase: SendPostUseCase,
    private val validateText: ValidateText,
    private val validateImage: ValidateImage,
    private val groupRepository: GroupRepository,
    params: CreatePostParams,
) : OctopusViewModel(commonParameters) {

    // ===== Input Parameters =====
    private val type = params.type
    private val groupId = params.groupId
    private val prefilledText = params.prefilledText
    private val prefilledImageUri = params.prefilledImageUri
    private val prefilledCustomActionLabel = params.prefilledCustomActionLabel
    private val prefilledCustomActionUrl = params.prefilledCustomActionUrl
    /**
     * Baseline draft: starts from the post type, adds the prefilled text, and adds a custom action
     * only when both label and URL are present, so a label without a URL is dropped. The image is
     * not merged here because decoding it needs a Context; applyPrefilledImage adds it later.
     */
    internal var initialDraft: Post.Draft = Post.Draft(type).run {
        var draft = this
        prefilledText?.let { initialText -> draft = draft.copy(text = initialText) }
        if (prefilledCustomActionLabel != null && prefilledCustomActionUrl != null) {
            draft = draft.copy(
                customAction = Post.Draft.CustomAction(
                    label = prefilledCustomActionLabel,
                    targetUrl = prefilledCustomActionUrl
                )
            )
        }
        draft
    }
    // The image prefill runs exactly once.
    private var imagePrefillConsumed = false
    /**
     * A half-filled custom action does not count, but an image URI alone does, even though the
     * image is only applied later. Example: label set, URL null, no text or image gives USER.
     */
    private val isPrefilledFromClient = prefilledText != null || prefilledImageUri != null ||
            (prefilledCustomActionLabel != null && prefilledCustomActionUrl != null)
    /**
     * Fixed for the whole session and passed to sendPostUseCase on every send attempt.
     */
    private val creationSource = if (isPrefilledFromClient) CreationSource.PREFILLED_FROM_CLIENT else CreationSource.USER

    // ===== UI State =====
    private val _state = MutableStateFlow(UiState(post = initialDraft))
    val state = _state.asStateFlow()

    // Es posible que queramos mostrar el error de mensaje demasiado corto
    // SOLAMENTE cuando se presiona "Publicar"
    // (esto lo hacemos guardando una flag en el view model)
    private var showTooShortTextError = false

    // ===== Navigation Callbacks =====
    private var onGroupSelected: ((OctopusGroup) -> Unit)? = null

    // Latches true after the user accepts the consent sheet for this
    // createPost session — lets sendPost skip the consent check.
    private var consentGivenThisSession = false

    // The poll check against the community config is applied only on the first config received.
    private var pollGateApplied = false

    // ===== Initialisation =====

    init {
        // A null profile is treated as having accepted the CGU, which keeps the inline CGU text
        // hidden.
        viewModelScope.launch {
            currentUserProfile.collectLatest { currentProfile ->
                _state.update { it.copy(hasAcceptedCgu = currentProfile?.hasAcceptedCgu ?: true) }
            }
        }
        viewModelScope.launch {
            eventRepository.emitEvent(OctopusEvent.ScreenDisplayed.CreatePost)
        }
        // Null config emissions are skipped. Each non-null one refreshes the terms mode and the
        // picture and poll toggles.
        viewModelScope.launch {
            communityConfig.collectLatest { communityConfig ->
                if (communityConfig == null) return@collectLatest

                _state.update { it.copy(termsAcceptanceMode = communityConfig.termsAcceptanceMode) }

                communityConfig.contentOptions.post.run {
                    _state.update { it.copy(enablePictures = enablePictures, enablePolls = enablePolls) }

                    // Strip the poll draft when polls are disabled in the community config.
                    if (!pollGateApplied) {
                        // The flag is set before the check, so a later config that disables polls
                        // never strips a poll the user added after the first config arrived.
                        pollGateApplied = true
                        if (!enablePolls && _state.value.post.poll != null) {
                            // Baseline and live draft both lose the poll, so the stripping does
                            // not count as an unsaved change.
                            initialDraft = initialDraft.copy(poll = null)
                            _state.update { it.copy(post = it.post.copy(poll = null)) }
                        }
                    }
                }
            }
        }

        // If a group id is provided, select that group once it is loaded,
        // unless a group is already set.
        if (groupId != null) {
            // Collection runs for the view model's lifetime. Only the first accessible group that
            // allows children is applied, because later emissions find a group already set.
            // updateGroup also fires any registered onGroupSelected callback.
            viewModelScope.launch {
                // The groups may not be stored yet when the host app opens this screen first.
                launch { groupRepository.fetchGroups() }
                groupRepository.getGroupFlow(groupId).collect { group ->
                    if (group != null && _state.value.post.group == null && group.canAccess && group.canCreateChildren) {
                        updateGroup(group)
                    }
                }
            }
        }
    }

    /**
     * Decodes + validates the host-app-provided [prefilledImageUri], if any, and merges it
     * into the initial draft. Runs only once; no-ops when an image has already been set,
     * or when [prefilledImageUri] is null.
     */
    fun applyPrefilledImage(context: Context) {
        // The flag is set before the null and media checks, so a skipped attempt still uses up the
        // single run.
        if (imagePrefillConsumed) return
        imagePrefillConsumed = true

        val uri = prefilledImageUri ?: return
        // An image the user picked before this call wins over the prefill.
        if (_state.value.post.media != null) return

        viewModelScope.launch {
            val image = Media.Image(context, uri.toUri())
            // When the dimensions cannot be read, no media error is recorded.
            val mediaError = image.dimensions?.let { validateImage(it) }
            _state.update { it.copy(post = it.post.copy(media = image), mediaError = mediaError) }
            // The baseline gets the same image, so a prefilled image alone does not trigger the
            // unsaved-changes dialog.
            initialDraft = initialDraft.copy(media = image)
        }
    }

    // ===== Actions =====

    fun updateText(text: String) = _state.update {
        // Text is validated against the current poll, using the poll length range when a poll
        // exists. Too-short errors stay hidden until the first send attempt.
        it.copy(
            post = it.post.copy(text = text),
            textError = validateText(text, it.post.poll)
        )
    }

    /**
     * Clears any topic error and closes the picker, then runs the pending callback, such as the
     * sendPost retry. The callback is not cleared here; it stays registered until the next
     * showTopicSelection call.
     */
    fun updateGroup(group: OctopusGroup) {
        _state.update { it.copy(post = it.post.copy(group = group), showTopicSelection = false, topicError = null) }
        onGroupSelected?.invoke(group)
    }

    /**
     * A null URI removes the picture and clears the media error.
     */
    fun updatePicture(context: Context, localUri: Uri?) {
        viewModelScope.launch {
            _state.update {
                val newMedia = localUri?.let { Media.Image(context, it) }
                val newPost = it.post.copy(media = newMedia)
                val mediaError = when (val dimensions = newMedia?.dimensions) {
                    // No error if there's no picture
                    null -> null
                    else -> validateImage(dimensions)
                }
                it.copy(post = newPost, mediaError = mediaError)
            }
        }
    }

    /**
     * Changing the poll validates the post text again under the new range, because poll posts use
     * a different length range. Each answer is checked on its trimmed text against the answer
     * range. Removing the poll yields an empty answer-error map, and any server poll error is
     * cleared.
     */
    fun updatePoll(poll: Post.Draft.Poll?) = _state.update { prevState ->
        prevState.copy(
            post = prevState.post.copy(poll = poll),
            textError = validateText(prevState.post.text, poll),
            pollError = null,
            pollAnswersErrors = poll?.answers?.associateWith {
                validateText(it.text.trim(), range = Post.Draft.Poll.Answer.TEXT_LENGTH_RANGE)
            }.orEmpty(),
        )
    }

    /**
     * Snapshot used only for the local checks. The draft is read again just before sending.
     */
    fun sendPost() {
        val post = _state.value.post

        // Validate POST
        showTooShortTextError = true
        // From the first send attempt on, too-short errors are reported here and on every later
        // edit.
        validateText(post.text, post.poll)?.let { error ->
            _state.update { it.copy(textError = error) }
            return
        }
        // With no group set, the topic picker opens with sendPost as its callback, so choosing a
        // group re-enters this method from the top.
        if (post.group == null) {
            // Ask for a topic, then send again once one is selected
            showTopicSelection { sendPost() }
            return
        }

        // Validation succeeded
        checkAuthenticated(UserAction.Post) { me ->
            val state = _state.value
            // The lambda returns false only on this consent branch; every other path returns true.
            if (shouldPresentConsentSheet(
                    mode = state.termsAcceptanceMode,
                    hasAcceptedCgu = me.hasAcceptedCgu,
                    consentGivenThisSession = consentGivenThisSession,
                )
            ) {
                _state.update { it.copy(showConsentSheet = true) }
                // The pending action is consumed by the sheet's Accept button;
                // dismissing the sheet simply drops the send — no retry loop.
                return@checkAuthenticated false
            }
            // isSending makes isEditable and therefore canSend false, which blocks a second send
            // while this one runs.
            _state.update { it.copy(isSending = true) }
            // A user who has not accepted the CGU accepts them before the post goes out. If that
            // fails, sending is reset and the post is never sent.
            if (!me.hasAcceptedCgu) {
                when (val result = acceptCgu(me)) {
                    is OctopusResult.Success -> Unit
                    is OctopusResult.Failure -> {
                        _state.update { it.copy(isSending = false) }
                        showError(result)
                        return@checkAuthenticated true
                    }
                }
            }
            // Success navigates away without resetting isSending.
            when (val result = sendPostUseCase(_state.value.post, creationSource)) {
                is OctopusResult.Success -> navigateUp()
                is OctopusResult.Failure.InvalidArguments -> {
                    _state.update {
                        // Every error field is overwritten, and a category with no message becomes
                        // null, so errors from an earlier attempt are cleared.
                        it.copy(
                            isSending = false,
                            topicError = result.errors.filterIsInstance<PostCreationError.GroupError>()
                                .errorMessage?.let(::ValidationError),
                            textError = result.errors.filterIsInstance<PostCreationError.TextError>()
                                .errorMessage?.let(::ValidationError),
                            mediaError = result.errors.filterIsInstance<PostCreationError.FileError>()
                                .errorMessage?.let(::ValidationError),
                            pollError = result.errors.filterIsInstance<PostCreationError.PollError>()
                                .errorMessage?.let(::ValidationError),
                            otherError = result.errors.filterIsInstance<PostCreationError.OtherError>()
                                .errorMessage?.let(::ValidationError)
                        )
                    }

                    // Logic to manually show other error types
                    result.errors.filterIsInstance<PostCreationError.PublicationRateLimitExceeded>()
                        .errorMessage?.let(::ValidationError)?.message?.let { error ->
                            showAlertDialog(error)
                        }
                }
                is OctopusResult.Failure -> {
                    // Failures other than invalid arguments go to the generic error display, and
                    // the form becomes editable again.
                    _state.update { it.copy(isSending = false) }
                    showError(result)
                }
            }
            true
        }
    }

    /**
     * Setting the latch before calling sendPost makes this pass skip the consent sheet. All
     * validation still runs again from scratch.
     */
    fun acceptConsentAndSendPost() {
        consentGivenThisSession = true
        _state.update { it.copy(showConsentSheet = false) }
        sendPost()
    }

    /**
     * Drops the pending send and leaves consentGivenThisSession unchanged.
     */
    fun dismissConsentSheet() {
        _state.update { it.copy(showConsentSheet = false) }
    }

    // ===== UI-only State Management =====

    internal val hasUnsavedChanges: Boolean
        get() = _state.value.post != initialDraft

    /**
     * forcedBack, or a draft equal to the baseline, leaves at once; otherwise the unsaved-changes
     * dialog is shown.
     */
    fun onBack() = when {
        forcedBack || !hasUnsavedChanges -> navigateUp()
        else -> _state.update { it.copy(showUnsavedChangesDialog = true) }
    }

    /**
     * Calling with show = false and no callback also clears any pending callback.
     */
    fun showTopicSelection(show: Boolean = true, onSelected: ((OctopusGroup) -> Unit)? = null) {
        this.onGroupSelected = onSelected
        _state.update { it.copy(showTopicSelection = show) }
    }

    /**
     * Passing true also leaves the screen, which discards the draft.
     */
    fun dismissUnsavedChangesDialog(navigateUp: Boolean) {
        _state.update { it.copy(showUnsavedChangesDialog = false) }
        if (navigateUp) {
            navigateUp()
        }
    }

    // ===== Validations =====

    private fun validateText(text: String, poll: Post.Draft.Poll?): ValidationError? {
        // Text is trimmed before the check, so whitespace-only text counts as empty. Example: "
        // hi  " is measured as 2 characters. The too-short message receives the range minimum, and
        // a too-short result becomes null while showTooShortTextError is false.
        return validateText(
            text = text.trim(),
            range = when {
                poll != null -> Post.Draft.Poll.TEXT_LENGTH_RANGE
                else -> Post.Draft.TEXT_LENGTH_RANGE
            },
            invalidLengthError = { _, min ->
                UiText.StringResource(R.string.post_create_error_text_too_short, listOf(min))
            },
        )?.let { if (it is TextValidationError.TooShort && !showTooShortTextError) null else it }
    }

    /**
     * Immutable snapshot that the UI renders. Every action replaces it through copy rather than
     * mutating fields.
     */
    @Immutable
    data class UiState(
        val post: Post.Draft,
        val isLoading: Boolean = false,
        val isSending: Boolean = false,
        val hasAcceptedCgu: Boolean = false,
        val showTopicSelection: Boolean = false,
        val topicError: ValidationError? = null,
        val textError: ValidationError? = null,
        val mediaError: ValidationError? = null,
        val pollError: ValidationError? = null,
        val pollAnswersErrors: Map<Post.Draft.Poll.Answer, ValidationError?> = emptyMap(),
        val otherError: ValidationError? = null,
        val showUnsavedChangesDialog: Boolean = false,
        val enablePictures: Boolean = true,
        val enablePolls: Boolean = true,
        val termsAcceptanceMode: CommunityConfig.TermsAcceptanceMode = CommunityConfig.TermsAcceptanceMode.IMPLICIT,
        val showConsentSheet: Boolean = false,
    ) {
        /**
         * Loading or sending locks the form.
         */
        val isEditable = !isLoading && !isSending

        /**
         * The emptiness check uses the raw text. Trimmed-length problems only block sending
         * through textError, which stays null for too-short text before the first send attempt.
         */
        val canSend = isEditable
                && post.text.isNotEmpty()
                && topicError == null
                && textError == null
                && mediaError == null
                && pollError == null
                && pollAnswersErrors.values.all { it == null }

        /** Inline CGU text is shown when consent is not explicit, the CGU are not
         *  accepted yet and the post can be sent. */
        val showCguText = !termsAcceptanceMode.isExplicit && !hasAcceptedCgu && canSend
    }
}
