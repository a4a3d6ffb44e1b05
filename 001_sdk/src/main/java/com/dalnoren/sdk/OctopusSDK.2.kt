/*
 * Sets up dependency injection for the SDK: resolveServerEndpoint picks the host and port, and
 * octopusSdkModules configures a KoinApplication with an error-only logger, the Android context
 * and the SDK's modules, passing each module factory the parameters it needs.
 */
package com.dalnoren.sdk

import android.content.Context
import com.dalnoren.sdk.di.dataStoreModule
import com.dalnoren.sdk.di.databaseModule
import com.dalnoren.sdk.di.eventsModule
import com.dalnoren.sdk.di.mapperModule
import com.dalnoren.sdk.di.networkModule
import com.dalnoren.sdk.di.octopusImageModule
import com.dalnoren.sdk.di.octopusUseCaseModule
import com.dalnoren.sdk.di.repositoryModule
import com.dalnoren.sdk.domain.model.ConnectionMode
import kotlinx.coroutines.CoroutineScope
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.logger.Level

/**
 * Resolves the (host, port) pair the SDK connects to: the given
 * [apiServer] when there is one, otherwise the fallback host and port.
 */
fun resolveServerEndpoint(
    apiServer: ApiServer?,
    fallbackHost: String,
    fallbackPort: Int,
): Pair<String, Int> =
    if (apiServer != null) apiServer.unbracketedHost to apiServer.port
    else fallbackHost to fallbackPort

/**
 * The scope, host, port, key, connection mode and links host are not kept here but handed to the
 * module factories, so dataStoreModule and networkModule share one sdkScope.
 */
fun KoinApplication.octopusSdkModules(
    context: Context,
    sdkScope: CoroutineScope,
    serverHost: String,
    serverPort: Int,
    linksHost: String,
    apiKey: String,
    connectionMode: ConnectionMode,
) {
    // Only DI errors are logged.
    androidLogger(Level.ERROR)
    // The datastore and image definitions call androidContext(), so the context has to be set on
    // this same KoinApplication.
    androidContext(context)
    // All modules load into one graph, so a type bound in one module can be resolved by
    // definitions in another.
    modules(
        databaseModule,
        dataStoreModule(sdkScope),
        octopusImageModule,
        mapperModule,
        networkModule(sdkScope, serverHost, serverPort, apiKey),
        repositoryModule(apiKey, connectionMode, linksHost),
        octopusUseCaseModule,
        eventsModule,
    )
}
