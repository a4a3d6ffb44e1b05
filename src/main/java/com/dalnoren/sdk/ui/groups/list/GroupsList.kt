/*
 * The community's groups, in blocks under their section labels, optionally under a search field
 * that keeps the groups whose name holds the typed text. With follow buttons it lists the groups to
 * follow or unfollow (pull to refresh); without them it selects a group, marks the selected one and
 * leaves out the groups no post can be written in. With a footer the list is a plain scrolling
 * column that keeps the footer at the bottom; without one it is a lazy list.
 */
package com.dalnoren.sdk.ui.groups.list

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dalnoren.sdk.domain.model.OctopusGroup
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.OctopusOutlinedTextField
import com.dalnoren.sdk.ui.components.OctopusPullToRefresh
import com.dalnoren.sdk.ui.components.octopusErrorItem
import com.dalnoren.sdk.ui.components.octopusLoadingItem
import com.dalnoren.sdk.ui.groups.list.GroupsListViewModel.UiState.Group
import org.koin.compose.viewmodel.koinViewModel

/**
 * @param showSubscribeIcon whether rows carry follow buttons; without them the list selects.
 * @param selectedGroupId the group marked as selected in a selecting list.
 * @param footer content kept below the groups, at the bottom when they are few; the list then
 * needs a parent of bounded height.
 * @param onItemClick called with a tapped group the user may open.
 */
@Composable
internal fun GroupsList(
    modifier: Modifier = Modifier,
    showSubscribeIcon: Boolean = true,
    selectedGroupId: String? = null,
    isSearchable: Boolean = false,
    footer: (@Composable () -> Unit)? = null,
    onItemClick: ((OctopusGroup) -> Unit)? = null,
    viewModel: GroupsListViewModel = koinViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    var query by rememberSaveable { mutableStateOf("") }
    val selectable = !showSubscribeIcon
    val displayedSections = remember(state.groups, query, selectable) {
        state.groups.mapNotNull { group ->
            val topics = group.topics.filter {
                (!selectable || it.canCreateChildren) && it.name.contains(query.trim(), ignoreCase = true)
            }
            when {
                topics.isEmpty() -> null
                group is Group.Section -> group.copy(topics = topics)
                else -> Group.NoSection(topics)
            }
        }
    }

    Column(modifier = modifier) {
        if (isSearchable) {
            OctopusOutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                placeholder = stringResource(R.string.groups_search_placeholder),
            )
        }
        if (footer != null) {
            BoxWithConstraints(modifier = Modifier.fillMaxWidth().weight(1f)) {
                BoundedSectionsContent(footer, displayedSections, selectedGroupId, viewModel, onItemClick, selectable)(this)
            }
        } else {
            val onRefresh = remember(viewModel) { RefreshFunction(viewModel) }
            OctopusPullToRefresh(
                isRefreshing = state.isRefreshing,
                onRefresh = onRefresh,
                modifier = Modifier.fillMaxWidth().weight(1f),
            ) {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    val error = state.error
                    when {
                        displayedSections.isNotEmpty() -> Unit
                        error != null -> octopusErrorItem(error)
                        state.isRefreshing -> octopusLoadingItem()
                    }
                    items(
                        count = displayedSections.size,
                        key = ItemKeyAt(::groupKey, displayedSections),
                        contentType = ItemContentTypeAt(DefaultContentType, displayedSections),
                    ) { index ->
                        val group = displayedSections[index]
                        if (group is Group.Section) GroupSectionHeaderItem(group, index)(this)
                        group.topics.forEach { topic ->
                            GroupItem(
                                onAction = remember(topic, viewModel, onItemClick) { GroupClickAction(topic, viewModel, onItemClick) },
                                topic = topic,
                                isSelected = topic.id == selectedGroupId,
                                selectable = selectable,
                                onFollowToggle = remember(viewModel, topic) { FollowToggle(viewModel, topic) },
                            )
                        }
                        Spacer(Modifier.height(8.dp))
                    }
                }
            }
        }
    }
}

private fun groupKey(group: Group): Any = when (group) {
    is Group.Section -> "section:${group.id}"
    is Group.NoSection -> "no-section"
}
