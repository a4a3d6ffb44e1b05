/*
 * Holds the state of the current user's profile edit screen and turns edits, picture picks, save
 * and back presses into updates on one state flow. At start it follows the current profile and the
 * community config into that state, and it reports that the screen was shown. Each edit replaces
 * the working profile and checks the nickname and bio again, unless a field is app-managed or
 * hidden. Saving sends a trimmed copy to the update use case, then either leaves the screen or
 * puts the returned errors on the fields. Back asks for confirmation only when there are unsaved
 * changes.
 */
package com.dalnoren.sdk.ui.profile.current.edit

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Immutable
import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.ProfileField
import com.dalnoren.sdk.domain.model.ProfileFieldLockState
import com.dalnoren.sdk.domain.model.ProfileFieldsLock
import com.dalnoren.sdk.domain.model.Resource
import com.dalnoren.sdk.domain.model.getDimensions
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.errorMessage
import com.dalnoren.sdk.domain.repository.ProfileUpdateError
import com.dalnoren.sdk.domain.usecase.UpdateProfileUseCase
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.common.UiText
import com.dalnoren.sdk.ui.common.UiTextLength
import com.dalnoren.sdk.ui.common.validation.ValidateImage
import com.dalnoren.sdk.ui.common.validation.ValidateText
import com.dalnoren.sdk.ui.common.validation.ValidationError
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class CurrentUserProfileEditViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    private val updateProfileUseCase: UpdateProfileUseCase,
    private val validateText: ValidateText,
    private val validateImage: ValidateImage,
) : OctopusViewModel(commonParameters) {

    /**
     * Screen state whose flags are all derived from the stored fields, so each copy() works them
     * out again.
     */
    @Immutable
    data class UiState(
        val originalProfile: CurrentUserProfile? = null,
        val profile: CurrentUserProfile = CurrentUserProfile(),
        private val appManagedFields: Set<ProfileField>,
        val profileFieldsLock: ProfileFieldsLock = ProfileFieldsLock.AllEditable,
        val isLoading: Boolean = true,
        val isSaving: Boolean = false,
        val pictureError: ValidationError? = null,
        val nicknameError: ValidationError? = null,
        val bioError: ValidationError? = null,
    ) {
        val bioLength = UiTextLength(profile.bio, CurrentUserProfile.BIO_LENGTH.last)
        val hasPicture = profile.picture != null
        /**
         * originalProfile starts null, so a profile that never loaded counts as changed.
         */
        val hasChanges = originalProfile != profile
        val isEditable = !isLoading && !isSaving
        val isValid =
            listOfNotNull(nicknameError, bioError, pictureError).isEmpty()
        /**
         * Saving is allowed even with no changes while the nickname is unconfirmed, so a user can
         * accept the suggested nickname as it stands; the state must also be idle and free of
         * errors.
         */
        val canSave = (hasChanges || !profile.hasConfirmedNickname) && isEditable && isValid

        /**
         * A guest never has app-managed fields, even when the set names them.
         */
        val appManagedNickname =
            profile.isGuest.not() && appManagedFields.contains(ProfileField.NICKNAME)
        val appManagedPicture =
            profile.isGuest.not() && appManagedFields.contains(ProfileField.PICTURE)
        val appManagedBio = profile.isGuest.not() && appManagedFields.contains(ProfileField.BIO)

        /**
         * A field is hidden only when the app does not manage it and the config does not lock it
         * as EDITABLE.
         */
        val nicknameHidden =
            !appManagedNickname && profileFieldsLock.nickname != ProfileFieldLockState.EDITABLE

        val pictureHidden =
            !appManagedPicture && profileFieldsLock.avatar != ProfileFieldLockState.EDITABLE

        val bioHidden = !appManagedBio && profileFieldsLock.bio != ProfileFieldLockState.EDITABLE
    }

    /**
     * The app-managed set is read once at construction and never changes afterwards.
     */
    private val _state = MutableStateFlow(UiState(appManagedFields = appManagedFields))
    val state: StateFlow<UiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // The stored profile becomes the baseline for hasChanges. A null profile keeps the
            // current working copy but still ends loading.
            currentUserProfile.collectLatest { profile ->
                _state.update { state ->
                    state.copy(
                        originalProfile = profile,
                        profile = profile ?: state.profile,
                        isLoading = false
                    )
                }
            }
        }

        viewModelScope.launch {
            configRepository.communityConfigFlow.collectLatest { config ->
                _state.update { state ->
                    val profileFieldsLock = config?.profileFieldsLock ?: ProfileFieldsLock.AllEditable
                    state.copy(profileFieldsLock = profileFieldsLock)
                }
            }
        }

        viewModelScope.launch {
            eventRepository.emitEvent(OctopusEvent.ScreenDisplayed.EditProfile)
        }
    }
    /**
     * Validation is skipped for fields the user cannot edit here, so their errors are cleared to
     * null rather than kept.
     */
    fun updateProfile(profile: CurrentUserProfile) {
        _state.update { state ->
            val nicknameError =
                if (state.appManagedNickname || state.nicknameHidden) null else
                    validateText(profile.nickname, CurrentUserProfile.NICKNAME_LENGTH)

            val bioError =
                if (state.appManagedBio || state.bioHidden) null else
                    validateText(profile.bio.orEmpty(), CurrentUserProfile.BIO_LENGTH)

            state.copy(
                profile = profile,
                nicknameError = nicknameError,
                bioError = bioError,
            )
        }
    }

    fun updatePicture(context: Context, localUri: Uri?) {
        viewModelScope.launch {
            _state.update { state ->
                val profile = state.profile.copy(picture = localUri?.let { Resource.Local(it) })
                val pictureError = if (state.appManagedPicture || state.pictureHidden) null else
                    localUri?.let {
                        // The picked image's dimensions are read through the context and checked
                        // by validateImage; the server judges a file whose dimensions can't be read.
                        it.getDimensions(context)?.let(validateImage::invoke)
                    }
                state.copy(
                    profile = profile,
                    pictureError = pictureError,
                )
            }
        }
    }

    fun save(): Job = viewModelScope.launch {
        // The state is read once here, so any edits made after this point are not part of the
        // request.
        val state = _state.value
        // Does nothing when canSave is false, for example while loading, while a save is running,
        // or when an error is shown.
        if (state.canSave.not()) return@launch
        _state.update { it.copy(isSaving = true) }
        // Saving trims the text and marks all three fields confirmed, so the next canSave no
        // longer depends on the nickname being unconfirmed.
        val profile = state.profile.copy(
            nickname = state.profile.nickname.trim(),
            bio = state.profile.bio?.trim(),
            hasConfirmedNickname = true,
            hasConfirmedBio = true,
            hasConfirmedPicture = true,
        )
        // The original profile goes along with the edited one so the use case can compare them.
        when (val result = updateProfileUseCase(profile, state.originalProfile)) {
            is OctopusResult.Success -> {
                // On success isSaving is not reset, because the screen is left.
                navigateUp()
            }

            is OctopusResult.Failure -> {
                when (result) {
                    is OctopusResult.Failure.InvalidArguments -> {
                        // Server-side field errors replace the local ones. A field with no error
                        // returned gets null, so older messages are cleared.
                        val errors = result.errors
                        _state.update {
                            it.copy(
                                isSaving = false,
                                pictureError = errors.filterIsInstance<ProfileUpdateError.PictureError>()
                                    .errorMessage
                                    ?.let { ValidationError(it) },
                                nicknameError = errors.filterIsInstance<ProfileUpdateError.NicknameError>()
                                    .errorMessage
                                    ?.let { ValidationError(it) },
                                bioError = errors.filterIsInstance<ProfileUpdateError.BioError>()
                                    .errorMessage
                                    ?.let { ValidationError(it) }
                            )
                        }
                        // Errors that belong to no field are shown in an alert dialog instead.
                        errors.filterIsInstance<ProfileUpdateError.OtherError>().errorMessage
                            ?.let { ValidationError(it) }?.message?.let {
                                showAlertDialog(it)
                            }
                    }

                    else -> {
                        // Any other failure turns editing back on and goes to the generic error
                        // display.
                        _state.update { it.copy(isSaving = false) }
                        showError(result)
                    }
                }
            }
        }
    }

    fun onBack() {
        // Leaves at once when forcedBack is set or nothing changed. Otherwise it asks before
        // discarding the edits.
        if (forcedBack || !_state.value.hasChanges) navigateUp() else showConfirmDialog(
            text = UiText.StringResource(R.string.common_cancel_modifications),
            confirmButtonText = UiText.StringResource(R.string.common_yes),
            dismissButtonText = UiText.StringResource(R.string.common_no),
            onConfirm = { navigateUp() }
        )
    }
}
