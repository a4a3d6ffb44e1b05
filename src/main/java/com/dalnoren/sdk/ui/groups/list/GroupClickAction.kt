/*
 * Handles a click on a group row: an inaccessible group reports denial to the view model, and an
 * accessible one goes to the optional callback.
 */
package com.dalnoren.sdk.ui.groups.list

import com.dalnoren.sdk.domain.model.OctopusGroup

internal class GroupClickAction(
    private val topic: OctopusGroup,
    private val viewModel: GroupsListViewModel,
    private val onGroupClick: ((OctopusGroup) -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        if (!topic.canAccess) {
            viewModel.notifyGroupAccessDenied(topic.id)
        } else {
            // A null onGroupClick makes the click do nothing.
            onGroupClick?.invoke(topic)
        }
    }
}
