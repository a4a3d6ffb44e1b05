/*
 * Groups user settings; whether push notifications are enabled is the only one held.
 */
package com.dalnoren.sdk.domain.model

data class Settings(
    val notifications: Notifications,
) {
    data class Notifications(
        val pushEnabled: Boolean,
    )
}
