/*
 * Adapts GroupsListViewModel.refresh into a no-argument callback.
 */
package com.dalnoren.sdk.ui.groups.list

internal class RefreshFunction(private val receiver: GroupsListViewModel) : () -> Unit {
    override fun invoke() = receiver.refresh()
}
