/*
 * Draws one row of a lazy notifications list: the notification at the given index, wired to
 * view-model callbacks, then a divider.
 */
package com.dalnoren.sdk.ui.notifications.list

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.dalnoren.sdk.domain.model.Notification
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.notifications.components.NotificationItem

/**
 * Returns a lambda that captures items, so callers must pass indices valid for that same list.
 */
internal fun NotificationItemContent(
    items: List<Notification>,
    viewModel: NotificationsListViewModel,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val notification = items[index]

    // Callbacks are cached so they keep their identity across recompositions
    val onSelect = remember(viewModel) { NotificationItemSelect(viewModel) }
    val onActionClick = remember(viewModel, notification) {
        // Also keyed on notification, so when a different notification lands at this index its
        // action callback is rebuilt for it.
        NotificationItemAction(viewModel, notification)
    }

    NotificationItem(
        notification = notification,
        onSelect = onSelect,
        onActionClick = onActionClick,
        modifier = Modifier
            .fillMaxWidth(),
    )

    HorizontalDivider(
        color = OctopusTheme.colorScheme.gray100,
    )
}
