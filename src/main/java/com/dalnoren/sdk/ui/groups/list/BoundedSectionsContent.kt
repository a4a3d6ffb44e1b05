/*
 * Builds the non-lazy, scrollable groups list inside a BoxWithConstraints, and hands the footer to
 * StretchToBottomScrollableColumn. It checks the parent's constraints first, then uses the
 * parent's maximum height as the column's minimum height. For each group it draws an optional
 * section header, the topic rows and a trailing gap. Each row gets remembered FollowToggle and
 * GroupClickAction callbacks, which send follow changes and clicks back to the view model.
 */
package com.dalnoren.sdk.ui.groups.list

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dalnoren.sdk.domain.model.OctopusGroup

internal class BoundedSectionsContent(
    private val footer: @Composable (() -> Unit)?,
    private val displayedSections: List<GroupsListViewModel.UiState.Group>,
    private val selectedGroupId: String?,
    private val viewModel: GroupsListViewModel,
    private val onGroupClick: ((OctopusGroup) -> Unit)?,
    private val selectable: Boolean,
) : @Composable (BoxWithConstraintsScope) -> Unit {
    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) {
        // The footer needs a finite height to measure against, so unbounded height, such as inside
        // another vertical scroller, throws IllegalStateException.
        if (!scope.constraints.hasBoundedHeight) {
            error("GroupsList with a non-null footer requires a parent with bounded height")
        }

        val scrollState = rememberScrollState()
        StretchToBottomScrollableColumn(
            footer = footer,
            scrollModifier = Modifier.fillMaxWidth().verticalScroll(scrollState),
            minHeight = scope.constraints.maxHeight,
        ) {
            displayedSections.forEachIndexed { index, group ->
                if (group is GroupsListViewModel.UiState.Group.Section) {
                    GroupSectionHeader(
                        label = group.label.asString(),
                        showTopSpacing = index > 0,
                    )
                }
                group.topics.forEach { topic ->
                    val onFollowToggle = remember(viewModel, topic) {
                        FollowToggle(viewModel, topic)
                    }
                    val onAction = remember(topic, viewModel, onGroupClick) {
                        GroupClickAction(
                            topic = topic,
                            viewModel = viewModel,
                            onGroupClick = onGroupClick,
                        )
                    }
                    GroupItem(
                        onAction = onAction,
                        topic = topic,
                        isSelected = topic.id == selectedGroupId,
                        selectable = selectable,
                        onFollowToggle = onFollowToggle,
                    )
                }
                // Adds an 8dp gap after every group, including the last.
                Spacer(Modifier.height(8.dp))
            }
        }
    }
}
