/*
 * A no-argument callback object that opens the gamification sheet through the screen view model
 * rather than the summary view model.
 */
package com.dalnoren.sdk.ui.profile.current.summary

import com.dalnoren.sdk.ui.common.viewmodel.OctopusScreenViewModel

internal class ShowGamificationSheetAction(
    private val viewModel: OctopusScreenViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.showGamificationSheet()
    }
}
