/*
 * Shows a menu sheet of actions on a profile, offering report and block entries only when the view
 * model's state allows them. The view model gets the profile through setProfile, and its events go
 * to a ReportTargetCollector that holds the local report target. While that target is set, the
 * menu gives way to a report sheet. Blocking goes through a confirmation dialog whose loading and
 * error text come from the same state.
 */
package com.dalnoren.sdk.ui.profile.others.menu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dalnoren.sdk.domain.model.Profile
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.MenuItem
import com.dalnoren.sdk.ui.components.OctopusConfirmAlertDialog
import com.dalnoren.sdk.ui.components.OctopusContent
import com.dalnoren.sdk.ui.components.OctopusMenuSheet
import com.dalnoren.sdk.ui.report.common.ReportSheet
import com.dalnoren.sdk.ui.report.common.ReportTarget
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun ProfileMenuSheet(
    profile: Profile?,
    onDismiss: () -> Unit,
    onBlocked: () -> Unit,
    modifier: Modifier = Modifier,
) = OctopusContent {

    val viewModel = koinViewModel<ProfileMenuSheetViewModel>()
    val uiState by viewModel.state.collectAsStateWithLifecycle()
    // Kept in local Compose state rather than in the view model state; a non-null value opens the
    // report sheet and hides the menu.
    val reportTargetState = remember { mutableStateOf<ReportTarget?>(null) }

    // Re-runs whenever the profile argument changes, including to null, so the view model follows
    // the caller's profile.
    LaunchedEffect(profile) {
        viewModel.setProfile(profile)
    }
    LaunchedEffect(viewModel) {
        // Keyed on the view model so collection starts once for each view model instance and lasts
        // while this composable stays on screen.
        viewModel.events.collect(ReportTargetCollector(reportTargetState))
    }
    val items = mutableListOf<MenuItem>().apply {
        // With no profile in the state yet, the list stays empty, so showMenu is false and no menu
        // renders.
        uiState.profile?.let {
            if (uiState.canReport) {
                add(
                    MenuItem(
                        icon = OctopusTheme.icons.profile.report(),
                        text = stringResource(R.string.moderation_profile_button),
                        onClick = { viewModel.reportUser() },
                        isDestructive = true,
                    )
                )
            }
            if (uiState.canBlock) {
                add(
                    MenuItem(
                        icon = OctopusTheme.icons.profile.blockUser(),
                        text = stringResource(R.string.block_profile_button),
                        onClick = { viewModel.showConfirmBlock() },
                        isDestructive = true,
                    )
                )
            }
        }
    }
    // For example, with canReport and canBlock both false the list is empty, so no menu sheet
    // shows.
    val showMenu = reportTargetState.value == null && items.isNotEmpty()

    if (showMenu) {
        OctopusMenuSheet(
            onDismiss = onDismiss,
            items = items,
            modifier = modifier
        )
    }

    reportTargetState.value?.let {
        // Dismissing clears the target before calling onDismiss, so the report sheet closes and
        // the menu may show again.
        ReportSheet(
            target = it,
            onDismiss = {
                reportTargetState.value = null
                onDismiss()
            },
        )
    }

    if (uiState.showConfirmBlock) {
        // Confirm hands onBlocked to blockProfile, while cancel only hides the dialog through
        // showConfirmBlock(false).
        OctopusConfirmAlertDialog(
            title = stringResource(R.string.block_profile_alert_title),
            text = stringResource(R.string.block_profile_alert_message),
            confirmLabel = stringResource(R.string.common_continue),
            dismissLabel = stringResource(R.string.common_cancel),
            isLoading = uiState.isBlocking,
            error = uiState.blockError?.asString(),
            onConfirm = { viewModel.blockProfile(onBlocked) },
            onDismiss = { viewModel.showConfirmBlock(false) },
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun ProfileMenuSheetPreview() {
    OctopusTheme {
    }
}
