/*
 * Wipes persisted SDK state by clearing every database table, then each data store in turn. An
 * exception stops the remaining clears.
 */
package com.dalnoren.sdk

internal suspend fun resetSdk() {
    val sdkDatabase = OctopusSDK.database
    sdkDatabase.clearAllTables()
    val preferencesDataStore = OctopusSDK.preferencesDataStore
    preferencesDataStore.clear()
    val securedDataStore = OctopusSDK.securedDataStore
    securedDataStore.clear()
    val sessionsDataStore = OctopusSDK.sessionsDataStore
    sessionsDataStore.clear()
    val settingsDataStore = OctopusSDK.settingsDataStore
    settingsDataStore.clear()
}
