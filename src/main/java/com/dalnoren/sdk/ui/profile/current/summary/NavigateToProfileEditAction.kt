/*
 * A callback object that takes a profile field and asks the summary view model to open profile
 * editing for that field.
 */
package com.dalnoren.sdk.ui.profile.current.summary

import com.dalnoren.sdk.domain.model.ProfileField

internal class NavigateToProfileEditAction(
    private val viewModel: CurrentUserProfileSummaryViewModel
) : (ProfileField) -> Unit {
    override fun invoke(field: ProfileField) {
        viewModel.navigateToProfileEdit(field)
    }
}
