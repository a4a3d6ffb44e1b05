/*
 * A no-argument callback object that asks the summary view model to navigate up.
 */
package com.dalnoren.sdk.ui.profile.current.summary

internal class NavigateUpAction(
    private val viewModel: CurrentUserProfileSummaryViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.navigateUp()
    }
}
