/*
 * Adapts GroupsListViewModel.refresh into a no-argument callback.
 */
package com.dalnoren.sdk.ui.groups.list

internal class RefreshFunction(private val viewModel: GroupsListViewModel) : () -> Unit {
    override fun invoke() = viewModel.refresh()
}
