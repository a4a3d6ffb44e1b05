/*
 * Shows the action menu for one comment by handing a per-comment view model and localized delete,
 * report and confirmation texts to the shared item menu sheet, which also receives the dismiss
 * callback and modifier.
 */
package com.dalnoren.sdk.ui.comments.menu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.OctopusContent
import com.dalnoren.sdk.ui.components.OctopusItemMenuSheet
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
public fun CommentMenuSheet(
    comment: Comment,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    OctopusContent {
        // The key holds the comment id, so each comment gets its own view model; the parameters
        // lambda is remembered per comment and rebuilt only when the comment changes.
        val viewModel = koinViewModel<CommentMenuSheetViewModel>(
            key = "commentMenuSheet-${comment.id}",
            parameters = remember(comment) { { parametersOf(comment) } },
        )

        val deleteLabel = stringResource(R.string.comment_delete_button)
        val reportLabel = stringResource(R.string.moderation_content_button)
        val confirmDeleteTitle = stringResource(R.string.comment_delete_confirmation_title)

        // Arguments are passed by position, so their order must match the sheet's parameters.
        OctopusItemMenuSheet(
            viewModel,
            deleteLabel,
            reportLabel,
            confirmDeleteTitle,
            onDismiss,
            modifier,
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun CommentMenuSheetPreview() {
    // The preview draws only an empty themed surface.
    OctopusTheme {
    }
}
