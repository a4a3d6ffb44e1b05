/*
 * A no-argument callback object that asks the summary view model to log out.
 */
package com.dalnoren.sdk.ui.profile.current.summary

internal class LogoutAction(
    private val viewModel: CurrentUserProfileSummaryViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.logout()
    }
}
