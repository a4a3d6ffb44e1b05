/*
 * A no-argument callback object that asks the summary view model to open the community guidelines.
 */
package com.dalnoren.sdk.ui.profile.current.summary

internal class NavigateToCommunityGuidelinesAction(
    private val viewModel: CurrentUserProfileSummaryViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.navigateToCommunityGuidelines()
    }
}
