/*
 * Holds one composable lambda that draws OctopusItemMenuSheet for the default mock post, with
 * fixed English labels and a no-op handler for each action.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.runtime.Composable
import com.dalnoren.sdk.test.mock.MockPosts
import com.dalnoren.sdk.ui.common.viewmodel.OctopusItemMenuSheetViewModel

object `ComposableSingletons$OctopusItemMenuSheetKt` {
    /**
     * Every callback is empty, so tapping any menu entry changes nothing and the sheet keeps its
     * initial UiState.
     */
    internal val lambda_1: @Composable () -> Unit = {
        OctopusItemMenuSheet(
            state = OctopusItemMenuSheetViewModel.UiState(MockPosts.default),
            deleteText = "Delete",
            reportText = "Report",
            confirmDeleteText = "Are you sure?",
            onShowConfirmDelete = {

            },
            onDismissConfirmDelete = {

            },
            onDelete = {

            },
            onReportContent = {

            },
            onShowConfirmBlock = {

            },
            onDismissConfirmBlock = {

            },
            onBlockAuthor = {

            },
            onDismiss = {

            }
        )
    }
}
