/*
 * Draws the header row for one section inside a lazy list item, from a group and its position.
 */
package com.dalnoren.sdk.ui.groups.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class GroupSectionHeaderItem(
    private val group: GroupsListViewModel.UiState.Group,
    private val index: Int,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The cast is unconditional, so a Group that isn't a Section throws ClassCastException.
        // Index 0 gets no top spacing.
        GroupSectionHeader(
            label = (group as GroupsListViewModel.UiState.Group.Section)
                .label.asString(),
            showTopSpacing = index > 0,
        )
    }
}
