/*
 * The current user's notifications, newest first, fetched again on each resume; a placeholder when
 * there are none.
 */
package com.dalnoren.sdk.ui.notifications.list

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.octopusEmptyItem
import com.dalnoren.sdk.ui.components.octopusLoadingItem
import org.koin.compose.viewmodel.koinViewModel

/**
 * Builds one lazy column: the notification rows, then at most one trailing item picked from state.
 * That item is nothing when there are rows, a loading item while a fetch runs with no rows, and
 * otherwise the empty placeholder. UiState starts with isLoading true, so a first open with
 * nothing stored shows the loading item, not the empty one.
 */
@Composable
internal fun NotificationsList(modifier: Modifier = Modifier) {
    val viewModel = koinViewModel<NotificationsListViewModel>()
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Every ON_RESUME starts a new fetch through the view model. The stored notifications flow
    // then pushes any new rows into state.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.onResume() }

    val items = state.notifications
    LazyColumn(modifier = modifier.fillMaxSize()) {
        // Row keys are the notification ids, so ids must be unique within the list, because
        // LazyColumn rejects a repeated key.
        items(
            count = items.size,
            key = { items[it].id },
            contentType = ItemContentTypeLookup({ "notification" }, items),
            itemContent = NotificationItemContent(items, viewModel),
        )
        // Rows take priority over the loading flag, so a refresh on a list that already has rows
        // shows no loading item.
        when {
            items.isNotEmpty() -> Unit
            state.isLoading -> octopusLoadingItem()
            else -> octopusEmptyItem(
                icon = { Image(painter = OctopusTheme.icons.notifications.emptyNotifications(), contentDescription = null, modifier = Modifier.size(64.dp)) },
                text = R.string.notifications_empty,
                list = emptyList(),
            )
        }
    }
}
