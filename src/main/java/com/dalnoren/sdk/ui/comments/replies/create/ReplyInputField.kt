/*
 * Renders the reply composer for one comment. A Koin view model, keyed by the comment id, holds
 * the input state. The composable collects that state, pushes each changed draft up through
 * onDraftChanged, and wires text, image, send and link callbacks back into the view model. A
 * consent sheet on top appears when showConsentSheet is set; accepting it calls
 * acceptConsentAndSend.
 */
package com.dalnoren.sdk.ui.comments.replies.create

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.test.mock.MockComments
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.comments.components.OctopusItemInputField
import com.dalnoren.sdk.ui.components.OctopusContent
import com.dalnoren.sdk.ui.consent.ConsentContribution
import com.dalnoren.sdk.ui.consent.TermsConsentSheet

@Suppress("LongParameterList")
@Composable
fun ReplyInputField(
    comment: Comment,
    onDraftChanged: (Comment.Reply.Draft?) -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester = remember { FocusRequester() },
    onFocused: () -> Unit = {}
) = OctopusContent {
    val context = LocalContext.current

    // The key uses the comment id, so each comment gets its own view model instance and its own
    // draft, and the comment is passed in as a constructor parameter.
    val viewModel = koinViewModel<ReplyInputFieldViewModel>(
        key = "replyInputField_${comment.id}",
        parameters = { parametersOf(comment) }
    )

    // Collection pauses while the lifecycle is below started, so updates reach the UI only while
    // it is visible.
    val state by viewModel.state.collectAsStateWithLifecycle()

    // The effect restarts only when state.item changes by equality, including a change to null, so
    // each distinct draft reaches the caller once.
    LaunchedEffect(
        key1 = state.item,
        block = {
            onDraftChanged(state.item)
        }
    )

    // onImageSelected hands the picked uri to updateImage together with the context.
    OctopusItemInputField(
        uiState = state,
        placeholder = stringResource(R.string.reply_create_text_placeholder),
        onTextChanged = viewModel::updateText,
        onImageSelected = { uri -> viewModel.updateImage(context, uri) },
        onFocused = onFocused,
        onSend = viewModel::send,
        onTermsOfUseClick = viewModel::navigateToTermsOfUse,
        onPrivacyPolicyClick = viewModel::navigateToPrivacyPolicy,
        onCommunityGuidelinesClick = viewModel::navigateToCommunityGuidelines,
        modifier = modifier,
        focusRequester = focusRequester,
        addPictureIcon = OctopusTheme.icons.content.reply.creation.addPicture(),
        deletePictureIcon = OctopusTheme.icons.content.reply.creation.deletePicture(),
        createIcon = OctopusTheme.icons.content.reply.creation.create(),
    )

    // Terms consent sheet overlay
    TermsConsentSheet(
        visible = state.showConsentSheet,
        mode = state.termsAcceptanceMode,
        contribution = ConsentContribution.REPLY,
        onAccept = viewModel::acceptConsentAndSend,
        onDecline = viewModel::dismissConsentSheet,
        onTermsOfUseClick = viewModel::navigateToTermsOfUse,
        onPrivacyPolicyClick = viewModel::navigateToPrivacyPolicy,
        onCommunityGuidelinesClick = viewModel::navigateToCommunityGuidelines
    )
}

@Preview(showBackground = true)
@Composable
private fun ReplyInputFieldPreview() = OctopusTheme {
    // Only the required arguments are given, so the modifier, focus requester and onFocused use
    // their defaults.
    ReplyInputField(
        comment = MockComments.default,
        onDraftChanged = {}
    )
}
