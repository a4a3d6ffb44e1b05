/*
 * A no-argument callback object that asks the summary view model to open post creation.
 */
package com.dalnoren.sdk.ui.profile.current.summary

internal class NavigateToCreatePostAction(
    private val viewModel: CurrentUserProfileSummaryViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.navigateToCreatePost()
    }
}
