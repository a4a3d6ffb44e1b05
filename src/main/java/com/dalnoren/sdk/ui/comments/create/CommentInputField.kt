/*
 * Shows a comment composer for one post together with a terms-consent sheet, both driven by a view
 * model obtained from Koin for that post. The view model's state flows down into the input field
 * and the sheet, and every user action there calls back into a view-model method. Whenever the
 * draft in that state changes, it is also reported to the caller through onDraftChanged. The field
 * and the sheet read the same UI state, so the sheet's visibility and mode follow whatever the
 * view model sets.
 */
package com.dalnoren.sdk.ui.comments.create

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.comments.components.OctopusItemInputField
import com.dalnoren.sdk.ui.components.OctopusContent
import com.dalnoren.sdk.ui.consent.ConsentContribution
import com.dalnoren.sdk.ui.consent.TermsConsentSheet
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
public fun CommentInputField(
    post: Post,
    onDraftChanged: (Comment.Draft?) -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester = remember { FocusRequester() },
    onFocused: () -> Unit = {}
) {
    OctopusContent {
        val context = LocalContext.current
        // The key includes the post id, so each post gets its own view model and draft, and
        // recompositions for the same post reuse it. The post itself is passed to the view model's
        // constructor through parametersOf.
        val viewModel = koinViewModel<CommentInputFieldViewModel>(
                key = "commentInputField_${post.id}",
                parameters = { parametersOf(post) }
        )
        // collectAsStateWithLifecycle only collects while the lifecycle is at least started.
        val uiStateHolder = viewModel.state.collectAsStateWithLifecycle()
        val uiState = uiStateHolder.value

        // The effect below also runs on first composition, so the caller gets the initial draft,
        // which may be null, before any edit.
        // Report the current draft to the caller whenever it changes
        LaunchedEffect(uiState.item) { onDraftChanged(uiStateHolder.value.item) }

        val placeholder = stringResource(R.string.comment_create_text_placeholder)
        // Keying remember on viewModel keeps the same function instances across recompositions, so
        // the field always receives stable callbacks. They are rebuilt only when a different view
        // model is obtained, for example when the post changes.
        val onTextChanged = remember(viewModel) { viewModel::updateText }
        val onSendAction = remember(viewModel) { viewModel::send }
        val onTermsOfUseClickAction = remember(viewModel) { viewModel::navigateToTermsOfUse }
        val onPrivacyPolicyClickAction = remember(viewModel) { viewModel::navigateToPrivacyPolicy }
        val onCommunityGuidelinesClickAction = remember(viewModel) { viewModel::navigateToCommunityGuidelines }
        // This is also keyed on context because the lambda captures it and passes it to
        // updateImage.
        val onImageSelectedAction = remember(viewModel, context) {
            { uri: Uri? -> viewModel.updateImage(context, uri) }
        }

        OctopusItemInputField(
            uiState = uiState,
            placeholder = placeholder,
            onTextChanged = onTextChanged,
            onImageSelected = onImageSelectedAction,
            onFocused = onFocused,
            onSend = onSendAction,
            onTermsOfUseClick = onTermsOfUseClickAction,
            onPrivacyPolicyClick = onPrivacyPolicyClickAction,
            onCommunityGuidelinesClick = onCommunityGuidelinesClickAction,
            modifier = modifier,
            focusRequester = focusRequester,
            addPictureIcon = OctopusTheme.icons.content.comment.creation.addPicture(),
            deletePictureIcon = OctopusTheme.icons.content.comment.creation.deletePicture(),
            createIcon = OctopusTheme.icons.content.comment.creation.create()
        )

        // Accepting the sheet goes to acceptConsentAndSend and declining goes to
        // dismissConsentSheet. The sheet's links reuse the same navigation methods as the input
        // field.
        val onAcceptConsentAction = remember(viewModel) { viewModel::acceptConsentAndSend }
        val onDismissConsentAction = remember(viewModel) { viewModel::dismissConsentSheet }
        val onConsentTermsOfUseClickAction = remember(viewModel) { viewModel::navigateToTermsOfUse }
        val onConsentPrivacyPolicyClickAction = remember(viewModel) { viewModel::navigateToPrivacyPolicy }
        val onConsentCommunityGuidelinesClickAction = remember(viewModel) { viewModel::navigateToCommunityGuidelines }

        // The sheet is shown only while uiState.showConsentSheet is true.
        // ConsentContribution.COMMENT tells it which kind of contribution is being consented to.
        TermsConsentSheet(
            visible = uiState.showConsentSheet,
            mode = uiState.termsAcceptanceMode,
            contribution = ConsentContribution.COMMENT,
            onAccept = onAcceptConsentAction,
            onDecline = onDismissConsentAction,
            onTermsOfUseClick = onConsentTermsOfUseClickAction,
            onPrivacyPolicyClick = onConsentPrivacyPolicyClickAction,
            onCommunityGuidelinesClick = onConsentCommunityGuidelinesClickAction
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun CommentInputFieldPreview() {
    OctopusTheme {
    }
}
