/*
 * Hands the profile menu's OpenReport events to the sheet's report target state, which opens the
 * report sheet in the menu's place.
 */
package com.dalnoren.sdk.ui.profile.others.menu

import androidx.compose.runtime.MutableState
import com.dalnoren.sdk.ui.report.common.ReportTarget
import kotlinx.coroutines.flow.FlowCollector

internal class ReportTargetCollector(
    private val state: MutableState<ReportTarget?>,
) : FlowCollector<ProfileMenuSheetViewModel.Event> {
    override suspend fun emit(value: ProfileMenuSheetViewModel.Event) {
        when (value) {
            is ProfileMenuSheetViewModel.Event.OpenReport -> state.value = value.target
        }
    }
}
