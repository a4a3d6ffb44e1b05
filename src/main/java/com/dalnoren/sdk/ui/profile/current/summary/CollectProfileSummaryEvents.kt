/*
 * Relays events from the summary view model to the screen view model, so a ShowGamificationSheet
 * event opens the gamification sheet.
 */
package com.dalnoren.sdk.ui.profile.current.summary

import com.dalnoren.sdk.ui.common.viewmodel.OctopusScreenViewModel
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectEvents(
    viewModel: CurrentUserProfileSummaryViewModel,
    screenViewModel: OctopusScreenViewModel
) {
    // collectLatest cancels a handler still running when a newer event arrives.
    viewModel.events.collectLatest { event ->
        when (event) {
            is CurrentUserProfileSummaryViewModel.Event.ShowGamificationSheet -> screenViewModel.showGamificationSheet()
        }
    }
}
