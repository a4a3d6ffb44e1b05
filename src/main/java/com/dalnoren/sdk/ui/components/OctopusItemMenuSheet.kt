/*
 * Shows a menu of actions on an item (delete, report, block its author, plus entries the caller
 * supplies), with confirmation dialogs for delete and block and a report sheet that takes the
 * menu's place. The first overload collects the view model's UiState and its one-off events, then
 * passes that state and the view model's methods to the second overload. The second overload
 * builds the entries from the state's flags and shows whichever dialogs the state asks for. A
 * report request comes back as an OpenReport event, which swaps the menu for ReportSheet until
 * that sheet is dismissed.
 */
package com.dalnoren.sdk.ui.components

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
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.test.mock.MockPosts
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.common.viewmodel.OctopusItemMenuSheetViewModel
import com.dalnoren.sdk.ui.report.common.ReportSheet
import com.dalnoren.sdk.ui.report.common.ReportTarget

@Composable
internal fun <T : OctopusItem> OctopusItemMenuSheet(
    viewModel: OctopusItemMenuSheetViewModel<T>,
    deleteText: String,
    reportText: String,
    confirmDeleteText: String,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    leadingItems: List<MenuItem> = emptyList(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Holds the report in progress as local Compose state, so it is lost if this composable leaves
    // composition.
    var reportTarget by remember { mutableStateOf<ReportTarget?>(null) }
    // Keyed on viewModel, so events are collected again only when a different view model is passed
    // in.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                OctopusItemMenuSheetViewModel.Event.Dismiss -> {
                    // The delegated read gives the current value, so a Dismiss that arrives while
                    // a report sheet is open is ignored and that sheet stays up.
                    if (reportTarget == null) onDismiss()
                }
                is OctopusItemMenuSheetViewModel.Event.OpenReport -> reportTarget = event.target
            }
        }
    }
    // The menu and the report sheet are never shown together; a non-null target hides the menu and
    // its dialogs.
    if (reportTarget == null) {
        OctopusItemMenuSheet(
            state = state,
            deleteText = deleteText,
            reportText = reportText,
            confirmDeleteText = confirmDeleteText,
            onShowConfirmDelete = { viewModel.showConfirmDelete(true) },
            onDismissConfirmDelete = { viewModel.showConfirmDelete(false) },
            onDelete = viewModel::deleteItem,
            onReportContent = viewModel::reportContent,
            onShowConfirmBlock = { viewModel.showConfirmBlock(true) },
            onDismissConfirmBlock = { viewModel.showConfirmBlock(false) },
            onBlockAuthor = viewModel::blockAuthor,
            onDismiss = onDismiss,
            modifier = modifier,
            leadingItems = leadingItems,
        )
    }
    // Copied into a local val so the null check can smart-cast; a delegated var cannot be
    // smart-cast.
    val target = reportTarget
    if (target != null) {
        // Dismissing the report sheet clears the target and then ends the whole flow through
        // onDismiss, rather than going back to the menu.
        ReportSheet(
            target = target,
            onDismiss = {
                reportTarget = null
                onDismiss()
            },
        )
    }
}

@Composable
internal fun <T : OctopusItem> OctopusItemMenuSheet(
    state: OctopusItemMenuSheetViewModel.UiState<T>,
    deleteText: String,
    reportText: String,
    confirmDeleteText: String,
    onShowConfirmDelete: () -> Unit,
    onDismissConfirmDelete: () -> Unit,
    onDelete: () -> Unit,
    onReportContent: () -> Unit,
    onShowConfirmBlock: () -> Unit,
    onDismissConfirmBlock: () -> Unit,
    onBlockAuthor: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    leadingItems: List<MenuItem> = emptyList(),
) {
    // Entries keep a fixed order: caller items first, then delete, report and block, each only
    // when its flag is set.
    val options = buildList {
        addAll(leadingItems)
        // Delete opens a confirmation first, while report calls the view model straight away.
        if (state.canDelete) add(
            MenuItem(
                text = deleteText,
                onClick = onShowConfirmDelete,
                icon = OctopusTheme.icons.content.delete(),
                isDestructive = true,
            ),
        )
        if (state.canReport) add(
            MenuItem(
                text = reportText,
                onClick = onReportContent,
                icon = OctopusTheme.icons.content.report(),
                isDestructive = true,
            ),
        )
        if (state.canBlock) add(
            MenuItem(
                text = stringResource(R.string.block_profile_button),
                onClick = onShowConfirmBlock,
                icon = OctopusTheme.icons.profile.blockUser(),
                isDestructive = true,
            )
        )
    }
    // With no entries the sheet is skipped, but the dialogs below still follow their own flags.
    if (options.isNotEmpty()) {
        OctopusMenuSheet(onDismiss = onDismiss, items = options, modifier = modifier)
    }
    // The dialog stays open while deleting; isLoading and any error text come from state.
    if (state.showConfirmDelete) {
        OctopusConfirmAlertDialog(
            text = confirmDeleteText,
            confirmLabel = stringResource(R.string.common_delete),
            dismissLabel = stringResource(R.string.common_cancel),
            onConfirm = onDelete,
            onDismiss = onDismissConfirmDelete,
            error = state.deleteError?.asString(),
            isLoading = state.isDeleting,
        )
    }
    // Mirrors the delete dialog but uses fixed block strings and the block error and progress
    // fields.
    if (state.showConfirmBlock) {
        OctopusConfirmAlertDialog(
            title = stringResource(R.string.block_profile_alert_title),
            text = stringResource(R.string.block_profile_alert_message),
            confirmLabel = stringResource(R.string.common_continue),
            dismissLabel = stringResource(R.string.common_cancel),
            onConfirm = onBlockAuthor,
            onDismiss = onDismissConfirmBlock,
            error = state.blockError?.asString(),
            isLoading = state.isBlocking,
        )
    }
}

/**
 * Renders the menu for the default mock post, with the block confirmation open.
 */
@Preview(showBackground = true)
@Composable
private fun OctopusItemMenuSheetPreview() {
    OctopusTheme {
        OctopusItemMenuSheet(
            state = OctopusItemMenuSheetViewModel.UiState(item = MockPosts.default, showConfirmBlock = true),
            deleteText = "Delete",
            reportText = "Report",
            confirmDeleteText = "Are you sure you want to delete this content?",
            onShowConfirmDelete = {},
            onDismissConfirmDelete = {},
            onDelete = {},
            onReportContent = {},
            onShowConfirmBlock = {},
            onDismissConfirmBlock = {},
            onBlockAuthor = {},
            onDismiss = {},
        )
    }
}
