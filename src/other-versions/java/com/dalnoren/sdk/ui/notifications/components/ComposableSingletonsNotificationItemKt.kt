/*
 * Holds a preview composable that draws one NotificationItem from a mock notification, with empty
 * click handlers.
 */
package com.dalnoren.sdk.ui.notifications.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.dalnoren.sdk.test.mock.MockNotifications

@Suppress("ktlint", "detekt", "UNCHECKED_CAST")
object `ComposableSingletons$NotificationItemKt` {
    // Preview content showing a random mock notification
    internal val `lambda-1`: @Composable () -> Unit = composableLambdaInstance(
        123138488,
        false,
        @Composable {
            // random() may pick a different mock each time this runs, and it throws if the mock
            // list is empty.
            val notification = MockNotifications.all.random()
            NotificationItem(notification, {}, {})
        }
    ) as @Composable () -> Unit
}
