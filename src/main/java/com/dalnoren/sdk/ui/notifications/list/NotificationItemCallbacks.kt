/*
 * The callbacks a notification row hands to NotificationItem: selecting the row, and its action
 * (the arrow shown when the notification points at a content), both open what it is about.
 */
package com.dalnoren.sdk.ui.notifications.list

import com.dalnoren.sdk.domain.model.Notification

internal class NotificationItemSelect(
    private val viewModel: NotificationsListViewModel,
) : (Notification) -> Unit {
    override fun invoke(notification: Notification) {
        viewModel.navigateToNotificationItem(notification)
    }
}

internal class NotificationItemAction(
    private val viewModel: NotificationsListViewModel,
    private val notification: Notification,
) : () -> Unit {
    override fun invoke() {
        viewModel.navigateToNotificationItem(notification)
    }
}
