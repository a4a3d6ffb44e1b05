/*
 * The post-writing form: the chosen group (a tap opens the group picker), the text, then the
 * picture, poll and call-to-action button the draft holds, each with its error, and a bar that adds
 * or removes a picture and a poll where the community allows them. Publishing asks for a group
 * first when none is chosen; leaving with changes asks before discarding them.
 */
package com.dalnoren.sdk.ui.posts.create

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.common.validation.ValidationError
import com.dalnoren.sdk.ui.components.ConstrainedContentColumn
import com.dalnoren.sdk.ui.components.NavigationIconType
import com.dalnoren.sdk.ui.components.OctopusIconButton
import com.dalnoren.sdk.ui.components.OctopusImage
import com.dalnoren.sdk.ui.components.OctopusOutlinedTextField
import com.dalnoren.sdk.ui.components.OctopusScaffold
import com.dalnoren.sdk.ui.components.OctopusScreenContent
import com.dalnoren.sdk.ui.components.OctopusTextButton
import com.dalnoren.sdk.ui.components.UnsavedChangesDialog
import com.dalnoren.sdk.ui.consent.ConsentContribution
import com.dalnoren.sdk.ui.consent.TermsConsentSheet
import com.dalnoren.sdk.ui.groups.selection.GroupSelectionSheet
import com.dalnoren.sdk.ui.medium
import com.dalnoren.sdk.ui.posts.blocks.PostCTAContent
import com.dalnoren.sdk.ui.posts.components.PollField
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The values after [modifier] are the CreatePost route's: the draft's type, the group to post in
 * and what the host prefills.
 */
@Composable
internal fun CreatePostScreen(
    navController: NavHostController,
    modifier: Modifier = Modifier,
    type: Post.Draft.Type = Post.Draft.Type.TEXT,
    groupId: String? = null,
    prefilledText: String? = null,
    prefilledImageUri: String? = null,
    prefilledCustomActionLabel: String? = null,
    prefilledCustomActionUrl: String? = null,
) {
    // The six route values go to the view model's constructor through Koin's parametersOf; they
    // only count when the view model is first created, because a later call on the same owner
    // returns the existing instance.
    val params = CreatePostParams(type, groupId, prefilledText, prefilledImageUri, prefilledCustomActionLabel, prefilledCustomActionUrl)
    val viewModel = koinViewModel<CreatePostViewModel>(parameters = { parametersOf(params) })
    // Collection stops while the screen's lifecycle is below STARTED and picks up the latest state
    // when it comes back.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val post = state.post
    // Keyed on the view model, the effect runs once per view model instance and not on every
    // recomposition, so the prefilled picture is applied once. It gets the current Context because
    // applyPrefilledImage needs one.
    LaunchedEffect(viewModel) { viewModel.applyPrefilledImage(context) }
    // System back and the toolbar's close button both call onBack, so the view model alone decides
    // whether to leave or to raise showUnsavedChangesDialog.
    BackHandler { viewModel.onBack() }
    // The photo picker gives a null uri when the user backs out without choosing, so a cancel
    // leaves the draft's picture as it was. Only the add-picture button launches it, with the
    // ImageOnly filter.
    val pickPicture = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let { viewModel.updatePicture(context, it) }
    }

    // The publish button is greyed out unless canSend is true and shows a spinner while isSending
    // is true. The scaffold also receives the view model, which it uses on its own side.
    OctopusScaffold(
        viewModel = viewModel,
        title = stringResource(R.string.post_create_title),
        onBack = viewModel::onBack,
        modifier = modifier,
        navigationIcon = NavigationIconType.Close,
        actions = {
            OctopusTextButton(
                onClick = viewModel::sendPost,
                text = stringResource(R.string.post_create_publish_button),
                enabled = state.canSend,
                loading = state.isSending,
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            )
        },
    ) { padding ->
        OctopusScreenContent(navController, Modifier.padding(padding)) {
            ConstrainedContentColumn {
                // weight(1f) gives the scrolling form all the height the divider and the bottom
                // bar leave free, so those two stay pinned under it. The padding comes after
                // verticalScroll, so it scrolls with the content.
                Column(
                    modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The row is clickable only while isEditable is true. A tap opens the group
                    // sheet drawn at the end of this function by setting its visible flag.
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable(enabled = state.isEditable) { viewModel.showTopicSelection() },
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        Icon(
                            painter = OctopusTheme.icons.content.post.creation.topicSelection(),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = OctopusTheme.colorScheme.primary,
                        )
                        // Shows the chosen group's name, or the picker's title as a prompt while
                        // the draft has no group.
                        Text(
                            text = post.group?.name ?: stringResource(R.string.create_post_groups_picker_title),
                            color = OctopusTheme.colorScheme.primary,
                            style = OctopusTheme.typography.body2.medium,
                        )
                    }
                    // The group error sits directly under the group row. FieldError draws nothing
                    // when the error is null.
                    FieldError(state.topicError)
                    // isError and supportingText both come from textError, so the red outline and
                    // its message always appear together.
                    OctopusOutlinedTextField(
                        value = post.text,
                        onValueChange = viewModel::updateText,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = state.isEditable,
                        isError = state.textError != null,
                        placeholder = stringResource(R.string.post_create_text_placeholder),
                        supportingText = state.textError?.asString(),
                    )
                    // The preview and its remove button exist only while the draft has media.
                    // Removing calls updatePicture with null, the same entry point the picker uses
                    // to set a picture.
                    post.media?.let { image ->
                        Box {
                            OctopusImage(media = image, modifier = Modifier.fillMaxWidth())
                            OctopusIconButton(
                                modifier = Modifier.align(Alignment.TopEnd).padding(4.dp).size(40.dp),
                                icon = OctopusTheme.icons.content.post.creation.deletePicture(),
                                onClick = { viewModel.updatePicture(context, null) },
                                contentDescription = stringResource(R.string.post_create_remove_picture),
                                enabled = state.isEditable,
                            )
                        }
                    }
                    // The media error is drawn whether or not the draft holds media, so an error
                    // can still show after the picture is gone.
                    FieldError(state.mediaError)
                    // Poll edits go back through updatePoll, the same call the bottom bar uses to
                    // add or remove the poll. The per-answer errors are handed to PollField to
                    // display.
                    post.poll?.let { poll ->
                        PollField(
                            draftPoll = poll,
                            pollAnswersErrors = state.pollAnswersErrors,
                            onUpdatePoll = viewModel::updatePoll,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = state.isEditable,
                        )
                    }
                    FieldError(state.pollError)
                    // The draft's call-to-action is shown as a preview only. Its click does
                    // nothing, and this screen offers no way to edit it.
                    post.customAction?.let { PostCTAContent(text = it.label, onClick = {}, modifier = Modifier.fillMaxWidth()) }
                    // Errors that belong to no particular field go last, below every field.
                    FieldError(state.otherError)
                    // A tap on the terms notice opens the terms of use through the view model.
                    if (state.showCguText) {
                        Text(
                            text = stringResource(R.string.post_create_terms_notice),
                            modifier = Modifier.clickable { viewModel.navigateToTermsOfUse() },
                            color = OctopusTheme.colorScheme.gray500,
                            style = OctopusTheme.typography.caption1,
                        )
                    }
                }
                HorizontalDivider(color = OctopusTheme.colorScheme.gray200)
                Row(modifier = Modifier.padding(horizontal = 8.dp)) {
                    // The add-picture button exists only when the community enables pictures. It
                    // is disabled, not hidden, while the draft can't be edited.
                    if (state.enablePictures) {
                        OctopusIconButton(
                            icon = OctopusTheme.icons.content.post.creation.addPicture(),
                            onClick = { pickPicture.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                            contentDescription = stringResource(R.string.post_create_add_picture),
                            enabled = state.isEditable,
                        )
                    }
                    if (state.enablePolls) {
                        // hasPoll is read during composition and captured by the click lambda, so
                        // each tap toggles from the state that was on screen. With a poll, the
                        // button shows the delete icon and sends null. Without one, it sends a new
                        // Post.Draft.Poll() built with its defaults.
                        val hasPoll = post.poll != null
                        OctopusIconButton(
                            icon = if (hasPoll) {
                                OctopusTheme.icons.content.post.creation.deletePoll()
                            } else {
                                OctopusTheme.icons.content.post.creation.addPoll()
                            },
                            onClick = { viewModel.updatePoll(if (hasPoll) null else Post.Draft.Poll()) },
                            contentDescription = stringResource(if (hasPoll) R.string.post_create_remove_poll else R.string.post_create_add_poll),
                            enabled = state.isEditable,
                        )
                    }
                }
            }
        }
    }

    // Both sheets and the dialog sit outside the scaffold and are driven only by state flags. The
    // group sheet reports a choice to updateGroup and hides itself on dismiss through
    // showTopicSelection(false).
    GroupSelectionSheet(
        selectedGroup = post.group,
        visible = state.showTopicSelection,
        onGroupSelected = viewModel::updateGroup,
        onDismiss = { viewModel.showTopicSelection(false) },
    )
    // Accepting the terms goes straight to acceptConsentAndSendPost, so the user doesn't tap
    // publish again. Declining only closes the sheet.
    TermsConsentSheet(
        visible = state.showConsentSheet,
        mode = state.termsAcceptanceMode,
        contribution = ConsentContribution.POST,
        onAccept = viewModel::acceptConsentAndSendPost,
        onDecline = viewModel::dismissConsentSheet,
        onTermsOfUseClick = viewModel::navigateToTermsOfUse,
        onPrivacyPolicyClick = viewModel::navigateToPrivacyPolicy,
        onCommunityGuidelinesClick = viewModel::navigateToCommunityGuidelines,
    )
    // The dialog is composed last and gets only the view model's dismiss handler.
    if (state.showUnsavedChangesDialog) UnsavedChangesDialog(viewModel::dismissUnsavedChangesDialog)
}

/**
 * asString is called while composing, so it can read string resources. A null error, or an error
 * that yields a null string, draws nothing.
 */
@Composable
private fun FieldError(error: ValidationError?) {
    error?.asString()?.let {
        Text(text = it, color = OctopusTheme.colorScheme.alert, style = OctopusTheme.typography.caption1)
    }
}
