/*
 * A no-argument callback object that asks the summary view model to open the privacy policy.
 */
package com.dalnoren.sdk.ui.profile.current.summary

internal class NavigateToPrivacyPolicyAction(
    private val viewModel: CurrentUserProfileSummaryViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.navigateToPrivacyPolicy()
    }
}
