/*
 * Registers the SDK's four DataStore classes as singletons, each given the application context and
 * the SDK's coroutine scope.
 */
package com.dalnoren.sdk.di

import com.dalnoren.sdk.data.local.datastore.PreferencesDataStore
import com.dalnoren.sdk.data.local.datastore.SecuredDataStore
import com.dalnoren.sdk.data.local.datastore.SessionsDataStore
import com.dalnoren.sdk.data.local.datastore.SettingsDataStore
import kotlinx.coroutines.CoroutineScope
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * DataStore singletons of the SDK, each bound to the application context
 * and the SDK's coroutine scope.
 */
fun dataStoreModule(sdkScope: CoroutineScope) = module {
    // Koin builds each single once, on first request, and reuses it afterwards; all four stores
    // receive the same sdkScope.
    single { PreferencesDataStore(androidContext(), sdkScope) }
    single { SecuredDataStore(androidContext(), sdkScope) }
    single { SessionsDataStore(androidContext(), sdkScope) }
    single { SettingsDataStore(androidContext(), sdkScope) }
}
