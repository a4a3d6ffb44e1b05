/*
 * Handles a notification tap by marking it read and then emitting a click event in one view-model
 * coroutine.
 */
package com.dalnoren.sdk.ui.notifications.list

import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.Notification
import com.dalnoren.sdk.domain.model.OctopusEvent
import kotlinx.coroutines.launch

internal fun NotificationsListViewModel.navigateToNotificationItem(notification: Notification) {
    viewModelScope.launch {
        notificationRepository.markAsRead(notification)
        // Emitted after markAsRead returns; item id is null when the notification has no action.
        eventRepository.emitEvent(
            OctopusEvent.NotificationClicked(
                notification.id,
                notification.action?.itemId
            )
        )
    }
}
