/*
 * Wipes persisted SDK state by clearing every database table, then each data store in turn. An
 * exception stops the remaining clears.
 */
package com.dalnoren.sdk

internal suspend fun resetSdk() {
    OctopusSDK.database.clearAllTables()
    OctopusSDK.preferencesDataStore.clear()
    OctopusSDK.securedDataStore.clear()
    OctopusSDK.sessionsDataStore.clear()
    OctopusSDK.settingsDataStore.clear()
}
