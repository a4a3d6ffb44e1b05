/*
 * Shows an action menu sheet for one reply. It resolves a ViewModel from Koin with the reply as
 * its parameter, then passes that ViewModel, the localized labels and the dismiss callback to the
 * shared OctopusItemMenuSheet, all inside OctopusContent.
 */
package com.dalnoren.sdk.ui.comments.replies.menu

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.test.mock.MockReplies
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.OctopusContent
import com.dalnoren.sdk.ui.components.OctopusItemMenuSheet
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Bottom sheet menu for reply actions.
 *
 * Shows the available actions (Delete, Report, Block) based on the
 * permissions provided by the ViewModel.
 */
@Composable
fun ReplyMenuSheet(
    reply: Comment.Reply,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    OctopusContent {
        // One ViewModel per reply, keyed by its id
        val viewModel: ReplyMenuSheetViewModel = koinViewModel(
            key = "replyMenuSheet-${reply.id}"
        ) { parametersOf(reply) }

        // Arguments are positional, so their order must match OctopusItemMenuSheet's parameters:
        // ViewModel, delete label, moderation label, delete-confirmation title, dismiss callback,
        // then modifier.
        OctopusItemMenuSheet(
            viewModel,
            stringResource(R.string.reply_delete_button),
            stringResource(R.string.moderation_content_button),
            stringResource(R.string.reply_delete_confirmation_title),
            onDismiss,
            modifier
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun ReplyMenuSheetPreview() {
    OctopusTheme {
        // The no-op onDismiss means dismissing the sheet in the preview has no effect.
        ReplyMenuSheet(
            reply = MockReplies.default,
            onDismiss = {}
        )
    }
}
