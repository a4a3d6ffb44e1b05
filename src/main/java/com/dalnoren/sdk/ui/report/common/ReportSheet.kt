/*
 * The report sheet: the reasons to pick from (several may be picked), the error of a failed send,
 * and the send button, enabled once a reason is picked. Content is reported through
 * ReportContentViewModel, a member through ReportUserViewModel; the sheet closes once the report
 * is sent.
 */
package com.dalnoren.sdk.ui.report.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.common.uiText
import com.dalnoren.sdk.ui.components.OctopusModalBottomSheet
import com.dalnoren.sdk.ui.components.OctopusTextButton
import com.dalnoren.sdk.ui.report.content.ReportContentViewModel
import com.dalnoren.sdk.ui.report.user.ReportUserViewModel
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Picks a report view model by target kind, draws its state, and listens to its events. Tapping a
 * reason row toggles that reason in the view model, and send goes straight to the view model. Each
 * koinViewModel call is keyed by kind and id, so each target gets its own instance. Recomposing
 * for the same target reuses that instance.
 */
@Composable
internal fun ReportSheet(target: ReportTarget, onDismiss: () -> Unit) {
    // The key prefix differs per kind, so a content id and a profile id with the same text do not
    // share a view model.
    val viewModel: ReportViewModel = when (target) {
        is ReportTarget.Content -> koinViewModel<ReportContentViewModel>(key = "reportContent-${target.contentId}") {
            // parametersOf is positional, so the id and kind must stay in the order that
            // ReportContentViewModel's Koin definition reads them.
            parametersOf(target.contentId, target.contentKind)
        }
        is ReportTarget.Profile -> koinViewModel<ReportUserViewModel>(key = "reportUser-${target.profileId}") {
            // A profile report needs only the profile id.
            parametersOf(target.profileId)
        }
    }
    // Collection pauses while the lifecycle is below STARTED; the latest state is picked up again
    // on return.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Keyed on viewModel, so the collector restarts when a different target yields a different
    // instance.
    LaunchedEffect(viewModel) {
        // Events other than Sent are ignored here.
        viewModel.events.collect { if (it == ReportViewModel.Event.Sent) onDismiss() }
    }

    // A swipe or outside tap calls the same onDismiss as a sent report, so the caller cannot tell
    // the two cases apart.
    OctopusModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Only ReportTarget.Profile gets the profile title; every Content target gets the
            // content title.
            Text(
                text = stringResource(if (target is ReportTarget.Profile) R.string.report_profile_title else R.string.report_content_title),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                style = OctopusTheme.typography.title2,
                color = OctopusTheme.colorScheme.gray900,
            )
            // Selection is tested per reason against selectedReasons, so any number of reasons can
            // be checked at once.
            state.reasons.forEach { reason ->
                val selected = reason in state.selectedReasons
                // The whole row is the tap target, with the checkbox role for accessibility.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .toggleable(value = selected, role = Role.Checkbox, onValueChange = { viewModel.toggleSelectedReason(reason) })
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // onCheckedChange is null so the checkbox does not handle taps itself;
                    // otherwise a tap would toggle twice, once here and once by the row.
                    Checkbox(checked = selected, onCheckedChange = null)
                    Text(
                        text = reason.uiText.asString(),
                        modifier = Modifier.padding(start = 8.dp),
                        style = OctopusTheme.typography.body1,
                        color = OctopusTheme.colorScheme.gray900,
                    )
                }
            }
            // The error text appears only while state.error is non-null.
            state.error?.let {
                Text(
                    text = it.asString(),
                    modifier = Modifier.padding(horizontal = 16.dp),
                    style = OctopusTheme.typography.body2,
                    color = OctopusTheme.colorScheme.alert,
                )
            }
            // The enabled and loading flags come straight from state.
            OctopusTextButton(
                onClick = viewModel::send,
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(R.string.report_send_button),
                enabled = state.canSend,
                loading = state.isSending,
                color = OctopusTheme.colorScheme.alert,
            )
        }
    }
}
