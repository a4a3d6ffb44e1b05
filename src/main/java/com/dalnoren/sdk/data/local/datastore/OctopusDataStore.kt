/*
 * Base of the SDK's four preference stores. Each store is one Preferences DataStore file, opened
 * once per process and shared by every SDK container, since DataStore allows only one open
 * instance per file and the SDK builds its stores again on each initialize. While the SDK runs,
 * the file's last content is also kept in a state flow on the SDK scope for synchronous reads.
 */
package com.dalnoren.sdk.data.local.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

abstract class OctopusDataStore(context: Context, fileName: String, sdkScope: CoroutineScope) {

    private val dataStore: DataStore<Preferences> = openDataStore(context, fileName)

    /** The last content read, for synchronous reads; null until the file has been read. */
    protected val preferences: StateFlow<Preferences?> =
        dataStore.data.stateIn(sdkScope, SharingStarted.Eagerly, null)

    /** Always starts from the stored content, so a value just written is read back. */
    protected fun <T> read(transform: (Preferences) -> T): Flow<T> =
        dataStore.data.map(transform).distinctUntilChanged()

    protected suspend fun <T> get(transform: (Preferences) -> T): T = transform(dataStore.data.first())

    protected suspend fun edit(transform: suspend (MutablePreferences) -> Unit): Preferences = dataStore.edit(transform)

    /** Sets the key, or removes it for a null value. */
    protected fun <T> MutablePreferences.put(key: Preferences.Key<T>, value: T?) {
        if (value == null) remove(key) else set(key, value)
    }

    suspend fun clear() {
        dataStore.edit { it.clear() }
    }

    private companion object {
        private val openDataStores = mutableMapOf<String, DataStore<Preferences>>()

        fun openDataStore(context: Context, fileName: String): DataStore<Preferences> {
            val file = context.applicationContext.preferencesDataStoreFile(fileName)
            return synchronized(openDataStores) {
                openDataStores.getOrPut(file.absolutePath) { PreferenceDataStoreFactory.create { file } }
            }
        }
    }
}
