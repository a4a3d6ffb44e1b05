/*
 * The screen of one comment: the whole comment heading the list of its replies, and the reply
 * field under them while the comment takes replies. It fetches the comment on every resume, shows
 * a spinner until the comment is there and a message when it is gone, offers a way to its post,
 * and asks before leaving when a reply is being written.
 */
package com.dalnoren.sdk.ui.comments.details

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.comments.replies.create.ReplyInputField
import com.dalnoren.sdk.ui.comments.replies.list.RepliesList
import com.dalnoren.sdk.ui.components.OctopusError
import com.dalnoren.sdk.ui.components.OctopusProgressIndicator
import com.dalnoren.sdk.ui.components.OctopusScaffold
import com.dalnoren.sdk.ui.components.OctopusScreenContent
import com.dalnoren.sdk.ui.components.OctopusTextButton
import com.dalnoren.sdk.ui.components.UnsavedChangesDialog
import com.dalnoren.sdk.ui.responses.ResponseCard
import com.dalnoren.sdk.ui.responses.ResponseDisplayMode
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * @param replyId the reply the list opens at.
 * @param showViewPostButton whether the top bar offers a way to the comment's post.
 * @param scrollToLatestReply opens the list at its newest reply.
 * @param focusReplyInputField puts the focus in the reply field.
 */
@Composable
internal fun CommentDetailsScreen(
    navController: NavHostController,
    commentId: String,
    modifier: Modifier = Modifier,
    replyId: String? = null,
    showViewPostButton: Boolean = true,
    scrollToLatestReply: Boolean = false,
    focusReplyInputField: Boolean = false,
) {
    // The key contains the comment id, so each comment gets its own view model and opening another
    // comment does not reuse this one's state. commentId and replyId reach its constructor as Koin
    // parameters.
    val viewModel = koinViewModel<CommentDetailsViewModel>(
        key = "commentDetails_$commentId",
        parameters = { parametersOf(commentId, replyId) },
    )
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // One remembered requester is shared by the header's reply button and the reply field, so
    // either can move the focus into the field.
    val focusRequester = remember { FocusRequester() }

    // This fires on each ON_RESUME, including a return from another screen, not only on first
    // display.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.onResume() }
    // The system back and the top bar's back both go to viewModel.onBack, so the view model
    // decides whether to leave or to raise the unsaved-changes dialog.
    BackHandler(onBack = viewModel::onBack)

    OctopusScaffold(
        viewModel = viewModel,
        title = null,
        onBack = viewModel::onBack,
        modifier = modifier,
        actions = {
            if (showViewPostButton && state.comment != null) {
                OctopusTextButton(
                    onClick = viewModel::navigateToPostDetails,
                    text = stringResource(R.string.comment_view_post),
                    contentPadding = PaddingValues(horizontal = 16.dp),
                )
            }
        },
    ) { padding ->
        OctopusScreenContent(navController, Modifier.padding(padding)) {
            // Copying state.comment into a local lets it smart-cast to non-null inside the branch
            // below.
            val comment = state.comment
            // Order matters here: a loaded comment wins over isContentUnavailable, and the spinner
            // shows only when neither holds.
            when {
                comment != null -> Column(modifier = Modifier.fillMaxSize()) {
                    // The comment card is the list's header, so it scrolls with the replies.
                    // weight(1f) keeps the reply field pinned under the list. The reply button
                    // reads canCreateReply at click time and moves the focus only when the field
                    // is shown. onSeeRepliesClicked is null because the replies are already
                    // listed.
                    RepliesList(
                        comment = comment,
                        header = {
                            ResponseCard(
                                viewModel = viewModel,
                                response = comment,
                                displayMode = ResponseDisplayMode.Detail,
                                onReplyClicked = {
                                    viewModel.onReplyButtonClicked(comment)
                                    if (state.canCreateReply) focusRequester.requestFocus()
                                },
                                onSeeRepliesClicked = null,
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                            )
                            HorizontalDivider(color = OctopusTheme.colorScheme.gray300)
                        },
                        placeHolder = {},
                        isRefreshing = state.isRefreshing,
                        onRefresh = viewModel::refresh,
                        modifier = Modifier.weight(1f),
                        scrollToLatest = scrollToLatestReply,
                        scrollToId = replyId,
                    )
                    // When canCreateReply turns false, the reply field leaves composition and the
                    // reply button no longer requests the focus.
                    if (state.canCreateReply) {
                        ReplyInputField(
                            comment = comment,
                            onDraftChanged = viewModel::updateDraftReply,
                            focusRequester = focusRequester,
                        )
                        if (focusReplyInputField) {
                            // LaunchedEffect(Unit) runs once each time this block enters
                            // composition, after ReplyInputField has attached the requester, so
                            // the request has a target.
                            LaunchedEffect(Unit) { focusRequester.requestFocus() }
                        }
                    }
                }

                // This branch is reached only with a null comment.
                state.isContentUnavailable -> OctopusError(
                    text = stringResource(R.string.error_content_unavailable),
                    modifier = Modifier.align(Alignment.Center).padding(16.dp),
                )

                else -> OctopusProgressIndicator(modifier = Modifier.align(Alignment.Center).size(32.dp))
            }
        }
    }

    // The dialog is drawn outside the scaffold, over the whole screen, and its dismissal goes back
    // to the view model.
    if (state.showUnsavedChangesDialog) UnsavedChangesDialog(viewModel::dismissUnsavedChangesDialog)
}
