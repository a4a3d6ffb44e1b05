/*
 * Wraps a topic and the view model into a callback that forwards each new followed state.
 */
package com.dalnoren.sdk.ui.groups.list

import com.dalnoren.sdk.domain.model.OctopusGroup

internal class FollowToggle(
    private val viewModel: GroupsListViewModel,
    private val topic: OctopusGroup,
) : (Boolean) -> Unit {
    override fun invoke(followed: Boolean) =
        viewModel.setFollowed(topic, followed)
}
