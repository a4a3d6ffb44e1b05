/*
 * Edits the current user's picture, nickname and bio, each shown unless the community locks it.
 * A field the host app manages is shown read-only: tapping it hands the editing over to the app.
 * Save sends the changes and leaves; back asks before dropping unsaved changes. focusedField, when
 * given, takes the keyboard's focus.
 */
package com.dalnoren.sdk.ui.profile.current.edit

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.dalnoren.sdk.domain.model.ProfileField
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.ConstrainedContentColumn
import com.dalnoren.sdk.ui.components.OctopusOutlinedTextField
import com.dalnoren.sdk.ui.components.OctopusScaffold
import com.dalnoren.sdk.ui.components.OctopusScreenContent
import com.dalnoren.sdk.ui.components.OctopusTextButton
import com.dalnoren.sdk.ui.profile.components.ProfileAvatar
import com.dalnoren.sdk.ui.utils.rememberImagePicker
import org.koin.compose.viewmodel.koinViewModel

/**
 * focusedField only steers the keyboard. NICKNAME or BIO asks for focus once loading ends, while
 * PICTURE or null asks for nothing.
 */
@Composable
internal fun CurrentUserProfileEditScreen(
    navController: NavHostController,
    focusedField: ProfileField?,
) {
    val viewModel = koinViewModel<CurrentUserProfileEditViewModel>()
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and picks
    // up the latest value when it resumes.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // profile is read from the state on every recomposition. The text fields show it and send
    // edits back as copies, so typed text appears only after the view model writes it into state.
    val profile = state.profile
    val context = LocalContext.current
    // The picked image goes to updatePicture together with the composition's context.
    val imagePicker = rememberImagePicker { viewModel.updatePicture(context, it) }
    // Both requesters are remembered so the same instance survives recomposition. Each is attached
    // only to its editable text field below.
    val nicknameFocus = remember { FocusRequester() }
    val bioFocus = remember { FocusRequester() }
    // System back and the toolbar's back arrow both call onBack, so the unsaved-changes handling
    // runs on either path.
    BackHandler(onBack = viewModel::onBack)

    // Save is enabled by canSave and shows its loading look while isSaving. save() takes no
    // arguments, so it works from what the view model's state holds.
    OctopusScaffold(
        viewModel = viewModel,
        title = stringResource(R.string.profile_edit_title),
        onBack = viewModel::onBack,
        actions = {
            OctopusTextButton(
                onClick = { viewModel.save() },
                text = stringResource(R.string.common_save),
                enabled = state.canSave,
                loading = state.isSaving,
            )
        },
    ) { padding ->
        OctopusScreenContent(navController, Modifier.padding(padding)) {
            ConstrainedContentColumn {
                // verticalScroll comes before padding, so the 16dp padding scrolls with the
                // fields.
                Column(
                    modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    if (!state.pictureHidden) {
                        // One handler serves both the avatar and the text button. An app-managed
                        // picture opens the host app's editor for PICTURE; otherwise the image
                        // picker is launched.
                        val editPicture: () -> Unit = if (state.appManagedPicture) {
                            { viewModel.navigateToClientProfileEdit(ProfileField.PICTURE) }
                        } else {
                            imagePicker::launch
                        }
                        // takeIf leaves the avatar without a click action when isEditable is
                        // false. The button below keeps the handler and is disabled instead.
                        ProfileAvatar(
                            profile = profile,
                            modifier = Modifier.size(80.dp).align(Alignment.CenterHorizontally),
                            onClick = editPicture.takeIf { state.isEditable },
                        )
                        OctopusTextButton(
                            onClick = editPicture,
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            text = stringResource(R.string.profile_edit_picture),
                            enabled = state.isEditable,
                        )
                        // A null pictureError, or one whose asString gives null, shows nothing.
                        state.pictureError?.asString()?.let { ErrorText(it) }
                    }
                    if (!state.nicknameHidden) {
                        FieldLabel(stringResource(R.string.profile_edit_nickname))
                        // An app-managed nickname is shown read-only. Unlike the text field, it
                        // does not depend on isEditable.
                        if (state.appManagedNickname) {
                            AppManagedField(profile.nickname) { viewModel.navigateToClientProfileEdit(ProfileField.NICKNAME) }
                        } else {
                            // Every keystroke sends a copy of the whole profile with only the
                            // nickname changed.
                            OctopusOutlinedTextField(
                                value = profile.nickname,
                                onValueChange = { viewModel.updateProfile(profile.copy(nickname = it)) },
                                modifier = Modifier.fillMaxWidth().focusRequester(nicknameFocus),
                                enabled = state.isEditable,
                                isError = state.nicknameError != null,
                                supportingText = state.nicknameError?.asString(),
                            )
                        }
                    }
                    if (!state.bioHidden) {
                        FieldLabel(stringResource(R.string.profile_edit_bio))
                        if (state.appManagedBio) {
                            // A null bio is shown as an empty string, both here and in the text
                            // field below.
                            AppManagedField(profile.bio.orEmpty()) { viewModel.navigateToClientProfileEdit(ProfileField.BIO) }
                        } else {
                            // The field is in error when bioError is set or the length is not
                            // valid. The supporting text prefers bioError and otherwise falls back
                            // to the length text.
                            OctopusOutlinedTextField(
                                value = profile.bio.orEmpty(),
                                onValueChange = { viewModel.updateProfile(profile.copy(bio = it)) },
                                modifier = Modifier.fillMaxWidth().focusRequester(bioFocus),
                                enabled = state.isEditable,
                                isError = state.bioError != null || !state.bioLength.isValid,
                                supportingText = state.bioError?.asString() ?: state.bioLength.text.asString(),
                            )
                        }
                    }
                }
            }
        }
    }

    // Once the profile is loaded, the asked field takes the focus (when it is edited here).
    LaunchedEffect(focusedField, state.isLoading) {
        // state.isLoading is an effect key, so the effect runs again when loading ends and only
        // then asks for focus. A change of focusedField restarts it too.
        if (state.isLoading) return@LaunchedEffect
        when (focusedField) {
            // Focus is requested only when the nickname text field is composed. When the nickname
            // is hidden or app-managed, nicknameFocus is attached to nothing.
            ProfileField.NICKNAME -> if (!state.nicknameHidden && !state.appManagedNickname) nicknameFocus.requestFocus()
            // The bio follows the same rule, using bioFocus.
            ProfileField.BIO -> if (!state.bioHidden && !state.appManagedBio) bioFocus.requestFocus()
            else -> Unit
        }
    }
}

/**
 * Grey caption label placed above each field.
 */
@Composable
private fun FieldLabel(text: String) {
    Text(text = text, color = OctopusTheme.colorScheme.gray700, style = OctopusTheme.typography.caption1)
}

/**
 * Caption in the alert colour, used for the picture error.
 */
@Composable
private fun ErrorText(text: String) {
    Text(text = text, color = OctopusTheme.colorScheme.alert, style = OctopusTheme.typography.caption1)
}

/** A field the host app edits: its value, which opens the app's editor. */
@Composable
private fun AppManagedField(value: String, onClick: () -> Unit) {
    // clickable comes before the vertical padding, so the 12dp above and below the text belong to
    // the tap area.
    Text(
        text = value,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp),
        color = OctopusTheme.colorScheme.gray900,
        style = OctopusTheme.typography.body2,
    )
}
