/*
 * A no-argument callback object that asks the summary view model to open the terms of use.
 */
package com.dalnoren.sdk.ui.profile.current.summary

internal class NavigateToTermsOfUseAction(
    private val viewModel: CurrentUserProfileSummaryViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.navigateToTermsOfUse()
    }
}
