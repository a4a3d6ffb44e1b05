/*
 * The app and Octopus sessions, stored together as JSON and changed through one transform so
 * that concurrent updates don't overwrite each other.
 */
package com.dalnoren.sdk.data.local.datastore

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.dalnoren.sdk.domain.model.Sessions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.Json

class SessionsDataStore(context: Context, sdkScope: CoroutineScope) :
    OctopusDataStore(context, "octopus_sessions", sdkScope) {

    val sessionsFlow: Flow<Sessions> = read { it.sessions }

    suspend fun getSessions(): Sessions = get { it.sessions }

    /** Runs transform on the stored sessions and stores its result, which it returns. */
    suspend fun updateSessions(transform: suspend (Sessions) -> Sessions): Sessions =
        edit { it[SESSIONS] = json.encodeToString(transform(it.sessions)) }.sessions

    private val Preferences.sessions: Sessions
        get() = this[SESSIONS]?.let { json.decodeFromString<Sessions>(it) } ?: Sessions()

    private companion object {
        val json = Json { ignoreUnknownKeys = true }
        val SESSIONS = stringPreferencesKey("sessions")
    }
}
