/*
 * The user's settings as last fetched from or sent to the server: today, whether push
 * notifications are enabled.
 */
package com.dalnoren.sdk.data.local.datastore

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.dalnoren.sdk.domain.model.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class SettingsDataStore(context: Context, sdkScope: CoroutineScope) :
    OctopusDataStore(context, "octopus_settings", sdkScope) {

    /** Null until settings have been stored. */
    val notificationsSettingsFlow: Flow<Settings.Notifications?> =
        read { preferences -> preferences[PUSH_ENABLED]?.let { Settings.Notifications(pushEnabled = it) } }

    suspend fun setNotificationsSettings(settings: Settings.Notifications) {
        edit { it[PUSH_ENABLED] = settings.pushEnabled }
    }

    private companion object {
        val PUSH_ENABLED = booleanPreferencesKey("push_enabled")
    }
}
