/*
 * Shows a post's action menu and swaps it for a report sheet when the view model asks for one. A
 * Koin-provided view model, keyed to the post, exposes a state flow that decides which actions
 * appear and whether the delete or block confirmation dialogs are visible. Menu clicks call back
 * into that view model. One-off effects from the view model either close the menu through
 * onDismiss or set a local report target. While that target is set, only the report sheet is
 * composed.
 */
package com.dalnoren.sdk.ui.posts.menu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.common.viewmodel.OctopusItemMenuSheetViewModel
import com.dalnoren.sdk.ui.components.MenuItem
import com.dalnoren.sdk.ui.components.OctopusConfirmAlertDialog
import com.dalnoren.sdk.ui.components.OctopusContent
import com.dalnoren.sdk.ui.components.OctopusMenuSheet
import com.dalnoren.sdk.ui.report.common.ReportSheet
import com.dalnoren.sdk.ui.report.common.ReportTarget
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Builds the [MenuItem] list from the current state, then delegates to [OctopusMenuSheet].
 *
 * Items included depend on the [PostMenuSheetViewModel] state:
 * - "View group" — shown when [onViewGroup] is provided.
 * - "Delete" — shown when `canDelete` is set.
 * - "Report" — shown when `canReport` is set; opens the report sheet.
 * - "Block" — shown when `canBlock` is set.
 *
 * Delete and block show a confirmation dialog first; errors are shown in that dialog.
 */
@Composable
public fun PostMenuSheet(
    post: Post,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    onViewGroup: (() -> Unit)? = null,
) = OctopusContent {
    // The key includes the post id, so each post gets its own view model instance built with that
    // post, and two open menus never share state.
    val viewModel = koinViewModel<PostMenuSheetViewModel>(
        key = "postMenuSheet-${post.id}",
    ) { parametersOf(post) }

    // This list is built before the others, so "View group" always comes first in the menu, ahead
    // of delete, report and block.
    val viewGroupItems = if (onViewGroup != null) {
        listOf(
            MenuItem(
                text = stringResource(R.string.post_menu_view_group_button),
                onClick = { onDismiss(); onViewGroup() },
                icon = OctopusTheme.icons.groups.viewGroup(),
                isDestructive = false,
            ),
        )
    } else {
        emptyList()
    }
    val deleteLabel = stringResource(R.string.post_delete_button)

    val reportLabel = stringResource(R.string.moderation_content_button)

    val deleteDialogTitle = stringResource(R.string.post_delete_confirmation_title)

    // The state is collected with lifecycle awareness, so updates pause while the host lifecycle
    // is below STARTED.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Null means menu mode. A non-null value replaces the whole menu with the report sheet. The
    // value lives only in this composition, not in the view model.
    var reportTarget by remember { mutableStateOf<ReportTarget?>(null) }
    // The effect is keyed on the view model, so it starts once per instance. The view model's
    // events drive both the dismiss callback and the report target.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                OctopusItemMenuSheetViewModel.Event.Dismiss -> onDismiss()
                is OctopusItemMenuSheetViewModel.Event.OpenReport -> reportTarget = event.target
            }
        }
    }

    // With a report target set, the menu sheet and both dialogs leave the composition, so they
    // never overlap the report sheet.
    if (reportTarget == null) {
        val showDeleteDialog = state.showConfirmDelete
        val showBlockDialog = state.showConfirmBlock

        val items = buildList {
            addAll(viewGroupItems)
            if (state.canDelete) {
                add(
                    MenuItem(
                        text = deleteLabel,
                        onClick = { viewModel.showConfirmDelete(true) },
                        icon = OctopusTheme.icons.content.delete(),
                        isDestructive = true,
                    ),
                )
            }
            if (state.canReport) {
                add(
                    MenuItem(
                        text = reportLabel,
                        onClick = viewModel::reportContent,
                        icon = OctopusTheme.icons.content.report(),
                        isDestructive = true,
                    ),
                )
            }
            if (state.canBlock) {
                add(
                    MenuItem(
                        text = stringResource(R.string.block_profile_button),
                        onClick = { viewModel.showConfirmBlock(true) },
                        icon = OctopusTheme.icons.profile.blockUser(),
                        isDestructive = true,
                    ),
                )
            }
        }

        // If the state grants no actions and there is no group callback, no sheet is shown at all.
        // The confirmation dialogs below can still appear.
        if (items.isNotEmpty()) {
            OctopusMenuSheet(
                onDismiss = onDismiss,
                items = items,
                modifier = modifier,
            )
        }

        // The dialog stays up while deleting and shows any delete error inside it. Closing it goes
        // through the view model, so the flag is reset in the state.
        if (showDeleteDialog) {
            OctopusConfirmAlertDialog(
                text = deleteDialogTitle,
                confirmLabel = stringResource(R.string.common_delete),
                dismissLabel = stringResource(R.string.common_cancel),
                onConfirm = viewModel::deleteItem,
                onDismiss = { viewModel.showConfirmDelete(false) },
                error = state.deleteError?.asString(),
                isLoading = state.isDeleting,
            )
        }

        // This mirrors the delete dialog, with its own state flags for the block action.
        if (showBlockDialog) {
            OctopusConfirmAlertDialog(
                text = stringResource(R.string.block_profile_alert_message),
                confirmLabel = stringResource(R.string.common_continue),
                dismissLabel = stringResource(R.string.common_cancel),
                onConfirm = viewModel::blockAuthor,
                onDismiss = { viewModel.showConfirmBlock(false) },
                title = stringResource(R.string.block_profile_alert_title),
                error = state.blockError?.asString(),
                isLoading = state.isBlocking,
            )
        }
    }

    // Closing the report sheet clears the target and also calls onDismiss, so the caller's whole
    // menu closes rather than returning to the item list.
    reportTarget?.let { target ->
        ReportSheet(
            target = target,
            onDismiss = { reportTarget = null; onDismiss() },
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun PostMenuSheetPreview() {
    OctopusTheme {
    }
}
