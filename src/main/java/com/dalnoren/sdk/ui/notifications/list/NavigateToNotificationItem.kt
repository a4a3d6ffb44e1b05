/*
 * Handles a notification tap by marking it read, emitting a click event and opening the content it
 * is about, in one view-model coroutine: a post opens its details; a comment, or the comment a
 * reply belongs to, opens the comment's details (which lead on to the post).
 */
package com.dalnoren.sdk.ui.notifications.list

import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.Notification
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.ui.OctopusDestination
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
        notification.action?.let { navigateTo(it.destination) }
    }
}

private val Notification.Action.destination: OctopusDestination
    get() = when (this) {
        is Notification.Action.Post -> OctopusDestination.PostDetails(itemId)
        is Notification.Action.Comment -> OctopusDestination.CommentDetails(itemId)
        is Notification.Action.Reply -> OctopusDestination.CommentDetails(parentId, replyId = itemId)
    }
