/*
 * Maps the user's notification settings between the protocol and the domain.
 */
package com.dalnoren.sdk.data.mapper

import com.dalnoren.sdk.data.remote.proto.NotificationSettings
import com.dalnoren.sdk.data.remote.proto.notificationSettings
import com.dalnoren.sdk.domain.model.Settings

class SettingsMapper {
    fun toDomain(settings: NotificationSettings): Settings.Notifications = Settings.Notifications(settings.pushEnabled)

    fun toProto(settings: Settings.Notifications): NotificationSettings = notificationSettings { pushEnabled = settings.pushEnabled }
}
